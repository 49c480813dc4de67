package ru.zalnebex.essentialrussian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts in Russian and, where it switches, picks Belarusian in the selector: the texts
 * that Essential stored in Russian must then follow.
 */
class TranslationTest {
    @TempDir
    Path gameDirectory;

    @Test
    void stringConstantsFollowTheChosenLanguage() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            assertEquals("Косметика загружается\n", game.clickText("Гардероб"));
            game.select("Русский", "Беларуская");
            assertEquals("Касметыка загружаецца\n", game.clickText("Гардэроб"));
        }
    }

    @Test
    void stringFieldReadsMapTheOldTranslationBackAfterASwitch() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            game.select("Русский", "Беларуская");
            assertEquals("Запрашэнне адпраўлена\n", game.clickText("Запрасіць сяброў"));
        }
    }

    @Test
    void concatenationsRunTheBranchOfTheCurrentLanguage() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            assertTrue(game.type("draw").contains("Друзей в сети: 3"));
            game.select("Русский", "Беларуская");
            assertTrue(game.type("draw").contains("Сяброў у сетцы: 3"));
        }
    }

    /**
     * "Capes" has an exact "*" entry, "CAPES" only the normalized "~" one, and "Featured" none.
     */
    @Test
    void wardrobeNamesUseExactThenNormalizedEntriesAndEnglishKeepsThem() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            assertEquals("Featured / FEATURED\nПлащи / ПЛАЩИ\n", game.type("wardrobe"));
            game.select("Русский", "English");
            assertEquals("Featured / FEATURED\nCapes / CAPES\n", game.type("wardrobe"));
        }
    }

    /**
     * The sidebar shows the featured subcategory's own English name, which only the Russian
     * display override turns into Russian; the hint was stored in Russian.
     */
    @Test
    void drawnTextPassesTheDisplayTranslation() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            assertTrue(game.type("draw").contains(" Рекомендуемое\n"));
            game.select("Русский", "Беларуская");
            String screen = game.type("draw");
            assertTrue(screen.contains(" Рэкамендаванае\n") && screen.contains(" Стварыце свет\n"), screen);
        }
    }
}
