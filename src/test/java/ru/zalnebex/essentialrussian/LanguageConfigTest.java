/*
 * Checks that the language saved in config/essential-russian.properties is matched trimmed and
 * case-insensitively, that an unknown value, a missing key or an undecodable file gives Russian,
 * and that set switches the language even when saving fails. Each copy of the class is reached
 * only by reflection.
 */
package ru.zalnebex.essentialrussian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * LanguageConfig reads its file once, when the class initializes, so each case loads it anew in a
 * class loader of its own with user.dir pointing at a fresh directory.
 */
class LanguageConfigTest {
    private static final String USER_DIR = System.getProperty("user.dir");

    @TempDir
    Path gameDirectory;

    @AfterEach
    void restoreUserDir() {
        System.setProperty("user.dir", USER_DIR);
    }

    /**
     * The single quotes keep the spaces around EN_US in the value; an unmatched name and a file
     * with no language key both fall back to Russian.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "'language =  EN_US '      | ENGLISH",
        "'language=English'        | ENGLISH",
        "'language=klingon'        | RUSSIAN",
        "'theme=dark'              | RUSSIAN",
    })
    void theSavedChoiceIsMatchedTrimmedAndCaseInsensitiveElseRussian(String file, String expected) throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        Files.writeString(gameDirectory.resolve("config/essential-russian.properties"), file);
        assertEquals(expected, selectedLanguage(freshLanguageConfig()));
    }

    @Test
    void anUnreadableFileGivesRussian() throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        // In ISO-8859-1 the last character becomes the single byte 0xFF, which is never valid in
        // UTF-8, so the file cannot be decoded as UTF-8.
        Files.write(gameDirectory.resolve("config/essential-russian.properties"), "language=english\u00ff".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("RUSSIAN", selectedLanguage(freshLanguageConfig()));
    }

    @Test
    void aFailedSaveStillSwitchesTheLanguage() throws Exception {
        // A plain file named config sits where the directory must go, so writing the properties
        // file fails.
        Files.writeString(gameDirectory.resolve("config"), "a file where the directory should be");
        Class<?> config = freshLanguageConfig();
        // Language must come from the same loader as LanguageConfig, because the test loader's
        // copy would be another class, which set would reject.
        Class<?> language = Class.forName("ru.zalnebex.essentialrussian.LanguageConfig$Language", true, config.getClassLoader());
        config.getMethod("set", language).invoke(null, language.getField("GERMAN").get(null));
        assertEquals("GERMAN", selectedLanguage(config));
        assertFalse(Files.isDirectory(gameDirectory.resolve("config")));
    }

    private Class<?> freshLanguageConfig() throws Exception {
        System.setProperty("user.dir", gameDirectory.toString());
        URL classes = Path.of(USER_DIR, "target/classes").toUri().toURL();
        // A null parent keeps the test's class path out, so each case defines and initializes
        // LanguageConfig anew.
        return Class.forName("ru.zalnebex.essentialrussian.LanguageConfig", true, new URLClassLoader(new URL[] {classes}, null));
    }

    private static String selectedLanguage(Class<?> config) throws Exception {
        return config.getMethod("get").invoke(null).toString();
    }
}
