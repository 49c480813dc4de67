/*
 * Keeps the chosen UI language for the whole process. It reads the choice once from a properties
 * file under the working directory's config folder and rewrites that file whenever set() is
 * called. The enum maps each language to the id stored in the file, a menu name and the base name
 * of its translation resource. Readers use get(), isRussian() or languageIndex(). A missing,
 * unreadable or unrecognised setting falls back to Russian.
 */
package ru.zalnebex.essentialrussian;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

public final class LanguageConfig {
    /**
     * Resolved against the user.dir system property, or "." when that is unset, so the file is
     * config/essential-russian.properties beneath the launch directory.
     */
    private static final Path CONFIG_FILE =
            Paths.get(System.getProperty("user.dir", ".")).resolve("config").resolve("essential-russian.properties");
    /**
     * Initialised once at class load; volatile so a change made by set() on one thread is seen by
     * readers on others.
     */
    private static volatile Language selected = load();

    private LanguageConfig() {
    }

    public static Language get() {
        return selected;
    }

    public static boolean isRussian() {
        return selected == Language.RUSSIAN;
    }

    /**
     * The translation plugin's generated tableswitch uses this as its key, with cases laid out by
     * the same ordinals, 0 to the constant count minus one.
     */
    public static int languageIndex() {
        return selected.ordinal();
    }

    /**
     * The in-memory choice changes before the write, so a failed save still applies for this
     * session; synchronized stops two saves interleaving on the file.
     */
    public static synchronized void set(Language language) {
        selected = language;
        Properties properties = new Properties();
        properties.setProperty("language", language.id);
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE, StandardCharsets.UTF_8)) {
                properties.store(writer, "Essential Russian localization language");
            }
        } catch (IOException exception) {
            System.err.println("[Essential Russian] Cannot save language setting: " + exception.getMessage());
        }
    }

    private static Language load() {
        // No file yet means the Russian default without reading.
        if (!Files.isRegularFile(CONFIG_FILE)) {
            return Language.RUSSIAN;
        }

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
            properties.load(reader);
            // A missing "language" key gives null, which fromId also turns into Russian.
            return Language.fromId(properties.getProperty("language"));
        } catch (IOException exception) {
            System.err.println("[Essential Russian] Cannot read language setting: " + exception.getMessage());
            return Language.RUSSIAN;
        }
    }

    public enum Language {
        ENGLISH("english", "English", "en_us"),
        RUSSIAN("russian", "Русский", "ru_ru"),
        UKRAINIAN("uk_ua", "Українська", "uk_ua"),
        BELARUSIAN("be_by", "Беларуская", "be_by"),
        KAZAKH("kk_kz", "Қазақша", "kk_kz"),
        POLISH("pl_pl", "Polski", "pl_pl"),
        TURKISH("tr_tr", "Türkçe", "tr_tr"),
        PORTUGUESE_BRAZIL("pt_br", "Português (BR)", "pt_br"),
        SPANISH("es_es", "Español", "es_es"),
        GERMAN("de_de", "Deutsch", "de_de"),
        FRENCH("fr_fr", "Français", "fr_fr"),
        CHINESE_SIMPLIFIED("zh_cn", "简体中文", "zh_cn");

        /**
         * id is what the properties file stores; resourceName is the base name of the JSON the
         * plugin loads.
         */
        private final String id;
        private final String displayName;
        private final String resourceName;

        Language(String id, String displayName, String resourceName) {
            this.id = id;
            this.displayName = displayName;
            this.resourceName = resourceName;
        }

        public String displayName() {
            return displayName;
        }

        public String resourceName() {
            return resourceName;
        }

        /**
         * English and Russian ids differ from their resource names, so both spellings are
         * accepted: " RU_RU " trims and lowercases to "ru_ru" and returns RUSSIAN, as does
         * "russian". Null or unknown values give RUSSIAN.
         */
        private static Language fromId(String value) {
            if (value == null) {
                return RUSSIAN;
            }

            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (normalized.equals("en_us")) {
                return ENGLISH;
            }
            if (normalized.equals("ru_ru")) {
                return RUSSIAN;
            }
            for (Language language : values()) {
                if (language.id.equals(normalized)) {
                    return language;
                }
            }
            return RUSSIAN;
        }
    }
}
