/*
 * Mixin config plugin that loads per-language translation JSON, picks which targets get mixins and
 * rewrites target bytecode after each apply. Translations are keyed by class name and by the
 * SHA-256 hex of the source text. postApply wraps matching string constants and String field reads
 * with translateRuntime, turns invokedynamic calls with translatable arguments into a switch over
 * per-language copies, and routes wardrobe subcategory names through translateDynamic. The runtime
 * helpers read LanguageConfig on each call. Static fields must initialise in declaration order:
 * loadTranslations fills the display maps above it, and collectTranslatableHashes reads
 * TRANSLATIONS.
 */
package ru.zalnebex.essentialrussian.mixin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

import ru.zalnebex.essentialrussian.LanguageConfig;

public final class EssentialTranslationPlugin implements IMixinConfigPlugin {
    /**
     * Each language reads <resourceName>.json from this jar folder.
     */
    private static final String EDITABLE_TRANSLATIONS_DIRECTORY = "/assets/essential_russian/translations/";
    private static final String WARDROBE_SUBCATEGORY =
            "gg.essential.gui.wardrobe.WardrobeCategory$SubCategory";
    /**
     * Accepted by shouldApplyMixin without translation entries, because their strings go through
     * applyDynamicTranslationHooks instead of hash matching.
     */
    private static final Set<String> DYNAMIC_TARGETS =
            Collections.singleton(WARDROBE_SUBCATEGORY);
    /**
     * Shared by postApply, translateRuntime and translateDynamic so only the first of them to
     * succeed prints a message.
     */
    private static final AtomicBoolean ACTIVATION_LOGGED = new AtomicBoolean();
    /**
     * Per language, raw source text to translation across all classes; the first class read for a
     * source wins.
     */
    private static final Map<LanguageConfig.Language, Map<String, String>> DISPLAY_TRANSLATIONS =
            new EnumMap<>(LanguageConfig.Language.class);
    /**
     * Per language, every translated text, so translateDisplayText can spot a string already in
     * that language.
     */
    private static final Map<LanguageConfig.Language, Set<String>> DISPLAY_VALUES =
            new EnumMap<>(LanguageConfig.Language.class);
    /**
     * Translated text back to source, shared by all languages; the first language in enum order to
     * produce a text keeps it.
     */
    private static final Map<String, String> DISPLAY_SOURCES = new ConcurrentHashMap<>();
    /**
     * Language, then target class name, then SHA-256 hex of the source, then translated text.
     */
    private static final Map<LanguageConfig.Language, Map<String, Map<String, String>>> TRANSLATIONS =
            loadTranslations();
    /**
     * Class name to the union over all languages of its source hashes; a class qualifies if any
     * language translates it.
     */
    private static final Map<String, Set<String>> TRANSLATABLE_HASHES =
            collectTranslatableHashes();
    /**
     * Per class, translated text back to source, filled during postApply so an already translated
     * string can be retranslated into the current language.
     */
    private static final Map<String, Map<String, String>> REVERSE_TRANSLATIONS =
            new ConcurrentHashMap<>();

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // These two mixins apply to all their targets; the rest apply only to classes named in the
        // translation files or in DYNAMIC_TARGETS. Every language file is already loaded by class
        // initialisation; a missing or malformed one fails it with IllegalStateException.
        if (mixinClassName.endsWith("RightSideBarLanguageMixin")
                || mixinClassName.endsWith("ElementaTextRenderTranslationMixin")) {
            return true;
        }
        return TRANSLATABLE_HASHES.containsKey(targetClassName)
                || DYNAMIC_TARGETS.contains(targetClassName);
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // Called on every apply; it returns at once unless this is the wardrobe subcategory.
        applyDynamicTranslationHooks(targetClassName, targetClass);

        // Classes without entries get an empty set, so only their String field reads and
        // invokedynamic arguments can still be rewritten.
        Set<String> classHashes = TRANSLATABLE_HASHES.getOrDefault(targetClassName, Collections.emptySet());
        int replacements = 0;

        // Constant String fields are registered as sources, so their translated forms map back
        // when read later.
        for (FieldNode field : targetClass.fields) {
            if (field.value instanceof String) {
                registerReverseTranslation(targetClassName, (String) field.value);
            }
        }

        for (MethodNode method : targetClass.methods) {
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; ) {
                // Taken before any change: hook instructions inserted after this node are skipped,
                // and a removed invokedynamic no longer links to the rest of the list.
                AbstractInsnNode next = instruction.getNext();
                if (instruction instanceof LdcInsnNode
                        && ((LdcInsnNode) instruction).cst instanceof String) {
                    LdcInsnNode ldc = (LdcInsnNode) instruction;
                    String value = (String) ldc.cst;
                    // Only constants whose hash has an entry for this class are wrapped; the LDC
                    // stays and the hook after it turns the loaded value into its translation.
                    if (classHashes.contains(sha256(value))) {
                        registerReverseTranslation(targetClassName, value);
                        method.instructions.insert(instruction, runtimeTranslationCall(targetClassName));
                        replacements++;
                    }
                } else if (instruction instanceof FieldInsnNode
                        && (instruction.getOpcode() == Opcodes.GETSTATIC || instruction.getOpcode() == Opcodes.GETFIELD)
                        && ((FieldInsnNode) instruction).desc.equals("Ljava/lang/String;")) {
                    FieldInsnNode field = (FieldInsnNode) instruction;
                    // Field owners are slash-separated internal names while keys are dotted, so
                    // a/b/C becomes a.b.C. Every String read of such an owner is wrapped;
                    // translateRuntime returns unknown values unchanged.
                    String owner = field.owner.replace('/', '.');
                    if (TRANSLATABLE_HASHES.containsKey(owner)) {
                        method.instructions.insert(instruction, runtimeTranslationCall(owner));
                        replacements++;
                    }
                } else if (instruction instanceof InvokeDynamicInsnNode) {
                    InvokeDynamicInsnNode dynamic = (InvokeDynamicInsnNode) instruction;
                    Map<LanguageConfig.Language, Object[]> languageArgs =
                            translatedDynamicArguments(targetClassName, dynamic);
                    if (!languageArgs.isEmpty()) {
                        replaceDynamicConcat(method, dynamic, languageArgs);
                        replacements++;
                    }
                }
                instruction = next;
            }
        }

        // Counts only hooks added in this loop, not those from applyDynamicTranslationHooks.
        if (replacements > 0 && ACTIVATION_LOGGED.compareAndSet(false, true)) {
            System.out.println("[Essential Russian] Translation mixins are active.");
        }
    }

    /**
     * Any missing level yields value itself, so a result equal to the input means no translation
     * exists.
     */
    private static String translate(LanguageConfig.Language language, String targetClassName, String value) {
        return TRANSLATIONS
                .getOrDefault(language, Collections.emptyMap())
                .getOrDefault(targetClassName, Collections.emptyMap())
                .getOrDefault(sha256(value), value);
    }

    public static String translateRuntime(String value, String targetClassName) {
        if (value == null) {
            return null;
        }

        // Maps an earlier translation back to its source first. If this class turns S into R in
        // one language and R arrives while another is selected, R becomes S, then that language's
        // text for S, or S when it has none.
        String source = REVERSE_TRANSLATIONS
                .getOrDefault(targetClassName, Collections.emptyMap())
                .getOrDefault(value, value);
        String translated = translate(LanguageConfig.get(), targetClassName, source);
        if (!translated.equals(value) && ACTIVATION_LOGGED.compareAndSet(false, true)) {
            System.out.println("[Essential Russian] Runtime translation is active.");
        }
        return translated;
    }

    private static void registerReverseTranslation(String targetClassName, String source) {
        for (LanguageConfig.Language language : LanguageConfig.Language.values()) {
            String translated = translate(language, targetClassName, source);
            if (!translated.equals(source)) {
                // putIfAbsent keeps the first source when two sources share a translation in one
                // class.
                REVERSE_TRANSLATIONS
                        .computeIfAbsent(targetClassName, ignored -> new ConcurrentHashMap<>())
                        .putIfAbsent(translated, source);
            }
        }
    }

    public static String translateDynamic(String value) {
        // English skips both lookups and keeps the name as given.
        if (value == null || LanguageConfig.get() == LanguageConfig.Language.ENGLISH) {
            return value;
        }

        // Exact text is tried first under the "*" key, then trimmed, lowercased text under "~".
        String translated = translate(LanguageConfig.get(), "*", value);
        if (translated.equals(value)) {
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            String fallback = translate(LanguageConfig.get(), "~", normalized);
            // translate() hands back the normalized text when "~" has no entry; the name then
            // stays as it came.
            translated = fallback.equals(normalized) ? value : fallback;
        }
        if (!translated.equals(value) && ACTIVATION_LOGGED.compareAndSet(false, true)) {
            System.out.println("[Essential Russian] Translation mixins are active.");
        }
        return translated;
    }

    public static String translateDisplayText(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        LanguageConfig.Language language = LanguageConfig.get();
        // Text already in the current language is kept, so a translated string is not translated
        // twice.
        if (DISPLAY_VALUES.getOrDefault(language, Collections.emptySet()).contains(value)) {
            return value;
        }
        // A translation from any language maps back to its source, which is looked up by raw text
        // rather than hash; unknown text comes back unchanged.
        String source = DISPLAY_SOURCES.getOrDefault(value, value);
        return DISPLAY_TRANSLATIONS.getOrDefault(language, Collections.emptyMap())
                .getOrDefault(source, value);
    }

    /**
     * Added right after a String on the stack: it pushes the class name and calls
     * translateRuntime(value, className), leaving the translation in its place.
     */
    private static InsnList runtimeTranslationCall(String targetClassName) {
        InsnList hook = new InsnList();
        hook.add(new LdcInsnNode(targetClassName));
        hook.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                "ru/zalnebex/essentialrussian/mixin/EssentialTranslationPlugin",
                "translateRuntime",
                "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
                false
        ));
        return hook;
    }

    /**
     * Builds one copy of the bootstrap arguments per language, translating each String argument
     * whole, by hash, under the target class. Languages that change nothing are left out, and
     * cloning keeps the original array unmodified.
     */
    private static Map<LanguageConfig.Language, Object[]> translatedDynamicArguments(
            String targetClassName,
            InvokeDynamicInsnNode dynamic) {
        Map<LanguageConfig.Language, Object[]> result = new EnumMap<>(LanguageConfig.Language.class);
        for (LanguageConfig.Language language : LanguageConfig.Language.values()) {
            Object[] translatedArgs = dynamic.bsmArgs.clone();
            boolean changed = false;
            for (int i = 0; i < dynamic.bsmArgs.length; i++) {
                if (dynamic.bsmArgs[i] instanceof String) {
                    String value = (String) dynamic.bsmArgs[i];
                    String translated = translate(language, targetClassName, value);
                    if (!translated.equals(value)) {
                        translatedArgs[i] = translated;
                        changed = true;
                    }
                }
            }
            if (changed) {
                result.put(language, translatedArgs);
            }
        }
        return result;
    }

    // Replaces the invokedynamic with a switch on the current language that runs a per-language copy of it.
    private static void replaceDynamicConcat(
            MethodNode method,
            InvokeDynamicInsnNode original,
            Map<LanguageConfig.Language, Object[]> languageArgs) {
        // With twelve constants this is a tableswitch over 0..11 keyed by
        // LanguageConfig.languageIndex(); Russian, ordinal 1, jumps to cases[1] and runs the copy
        // with Russian arguments.
        LanguageConfig.Language[] languages = LanguageConfig.Language.values();
        LabelNode[] cases = new LabelNode[languages.length];
        for (int i = 0; i < cases.length; i++) {
            cases[i] = new LabelNode();
        }

        // Every index in range has its own label, so this default runs only for an index outside
        // 0..length-1, and it then runs the English copy.
        LabelNode defaultCase = cases[LanguageConfig.Language.ENGLISH.ordinal()];
        LabelNode end = new LabelNode();

        InsnList replacement = new InsnList();
        replacement.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                "ru/zalnebex/essentialrussian/LanguageConfig",
                "languageIndex",
                "()I",
                false
        ));
        replacement.add(new TableSwitchInsnNode(0, languages.length - 1, defaultCase, cases));

        for (LanguageConfig.Language language : languages) {
            replacement.add(cases[language.ordinal()]);
            // The same name, descriptor and bootstrap method keep the operand stack identical on
            // every path; languages without a translation get a fresh clone of the original
            // arguments.
            replacement.add(new InvokeDynamicInsnNode(
                    original.name,
                    original.desc,
                    original.bsm,
                    languageArgs.getOrDefault(language, original.bsmArgs.clone())
            ));
            // Each case jumps past the others so exactly one copy runs.
            replacement.add(new JumpInsnNode(Opcodes.GOTO, end));
        }
        replacement.add(end);

        method.instructions.insertBefore(original, replacement);
        method.instructions.remove(original);
    }

    private static void applyDynamicTranslationHooks(String targetClassName, ClassNode targetClass) {
        if (!WARDROBE_SUBCATEGORY.equals(targetClassName)) {
            return;
        }

        for (MethodNode method : targetClass.methods) {
            // Only no-argument getFullName and getCompactName returning String are touched.
            if ((!method.name.equals("getFullName") && !method.name.equals("getCompactName"))
                    || !method.desc.equals("()Ljava/lang/String;")) {
                continue;
            }

            // Pass every returned name through translateDynamic.
            for (AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
                if (instruction.getOpcode() != Opcodes.ARETURN) {
                    continue;
                }

                // At ARETURN the returned String is on top of the stack, so the call swaps it for
                // its translation. The call goes before the current node, so the loop never
                // revisits it.
                method.instructions.insertBefore(instruction, new MethodInsnNode(
                        Opcodes.INVOKESTATIC,
                        "ru/zalnebex/essentialrussian/mixin/EssentialTranslationPlugin",
                        "translateDynamic",
                        "(Ljava/lang/String;)Ljava/lang/String;",
                        false
                ));
            }
        }
    }

    private static String sha256(String value) {
        try {
            // Hashing UTF-8 bytes matches the hashes taken of the JSON keys; the 32-byte digest
            // becomes 64 lowercase hex characters, so byte -1 masks to 255 and prints "ff".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte byteValue : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", byteValue & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 is unavailable", exception);
        }
    }

    private static Map<LanguageConfig.Language, Map<String, Map<String, String>>> loadTranslations() {
        Map<LanguageConfig.Language, Map<String, Map<String, String>>> languages =
                new EnumMap<>(LanguageConfig.Language.class);
        for (LanguageConfig.Language language : LanguageConfig.Language.values()) {
            languages.put(language, loadJsonLanguage(language));
        }
        // The Russian display map exists because loadJsonLanguage has just stored it; these
        // entries override JSON values only for translateDisplayText, not in the hashed class
        // maps.
        Map<String, String> russian = DISPLAY_TRANSLATIONS.get(LanguageConfig.Language.RUSSIAN);
        if (russian != null) {
            russian.put("Back", "Назад");
            russian.put("Character", "Персонаж");
            russian.put("Featured", "Рекомендуемое");
        }
        return Collections.unmodifiableMap(languages);
    }

    private static Map<String, Map<String, String>> loadJsonLanguage(LanguageConfig.Language language) {
        // For Russian this is /assets/essential_russian/translations/ru_ru.json.
        String resource = EDITABLE_TRANSLATIONS_DIRECTORY + language.resourceName() + ".json";
        InputStream stream = EssentialTranslationPlugin.class.getResourceAsStream(resource);
        if (stream == null) {
            throw new IllegalStateException("Missing editable translation file: " + resource);
        }

        Map<String, Map<String, String>> result = new HashMap<>();
        Map<String, String> displayTranslations = new HashMap<>();
        Set<String> displayValues = new HashSet<>();
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            // Expected shape: {"translations": {"<class name, * or ~>": {"<source>":
            // "<translation>"}}}.
            JsonObject root = new Gson().fromJson(reader, JsonObject.class);
            JsonObject translations = root.getAsJsonObject("translations");
            if (translations == null) {
                throw new IllegalStateException("Missing translations object: " + resource);
            }

            for (Map.Entry<String, JsonElement> target : translations.entrySet()) {
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : target.getValue().getAsJsonObject().entrySet()) {
                    String source = entry.getKey();
                    String translated = entry.getValue().getAsString();
                    // Class maps are keyed by the source's hash, while the display maps keep the
                    // raw text.
                    String digest = sha256(source);
                    values.put(digest, translated);
                    displayTranslations.putIfAbsent(source, translated);
                    displayValues.add(translated);
                    DISPLAY_SOURCES.putIfAbsent(translated, source);
                }
                result.put(target.getKey(), Collections.unmodifiableMap(values));
            }
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Cannot read editable translation file: " + resource, exception);
        }
        // Stored only after the whole file parsed, so a failing file leaves no display map for
        // that language.
        DISPLAY_TRANSLATIONS.put(language, displayTranslations);
        DISPLAY_VALUES.put(language, Collections.unmodifiableSet(displayValues));
        return Collections.unmodifiableMap(result);
    }

    private static Map<String, Set<String>> collectTranslatableHashes() {
        Map<String, Set<String>> result = new HashMap<>();
        // Merges all languages, so a hash counts for a class if any language has it.
        for (Map<String, Map<String, String>> language : TRANSLATIONS.values()) {
            for (Map.Entry<String, Map<String, String>> target : language.entrySet()) {
                result.computeIfAbsent(target.getKey(), ignored -> new HashSet<>()).addAll(target.getValue().keySet());
            }
        }
        result.replaceAll((ignored, hashes) -> Collections.unmodifiableSet(hashes));
        return Collections.unmodifiableMap(result);
    }
}
