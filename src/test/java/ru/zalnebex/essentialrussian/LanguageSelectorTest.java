package ru.zalnebex.essentialrussian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageSelectorTest {
    @TempDir
    Path gameDirectory;

    /**
     * The stand-in's sidebar leaves 84 px below the button, so the list opens below it at 190,158,
     * with the thumb 114 px in from the list's left. German, saved before the start, is row 9, so
     * rows 6 to 9 show first.
     */
    @Test
    void pickingALanguageScrollsSavesAndRedrawsTheMenu() throws Exception {
        Path file = gameDirectory.resolve("config/essential-russian.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "language=de_de");
        try (GameSession game = new GameSession(gameDirectory)) {
            assertTrue(game.type("minimal on").isEmpty());
            assertFalse(game.type("draw").contains("Deutsch"));
            game.type("minimal off");

            game.clickText("Deutsch");
            String list = game.type("draw");
            assertTrue(list.contains("211,163 Türkçe\n") && list.contains("211,217 Deutsch\n"), list);
            game.type("scroll 211 163 1");
            assertTrue(game.type("draw").contains("211,163 Polski\n"));
            game.type("click 306 195");
            assertTrue(game.type("draw").contains("211,163 Türkçe\n"));

            game.clickText("Türkçe");
            assertEquals("language=tr_tr", Files.readAllLines(file).get(2));
            String screen = game.type("draw");
            assertTrue(screen.contains(" Türkçe\n") && screen.contains(" Gardırop\n") && !screen.contains("Deutsch"), screen);
        }
    }
}
