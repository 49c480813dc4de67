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
     * with the thumb 114 px in from the list's left.
     */
    @Test
    void pickingALanguageScrollsSavesAndRedrawsTheMenu() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            assertTrue(game.type("minimal on").isEmpty());
            assertFalse(game.type("draw").contains("Русский"));
            game.type("minimal off");

            game.clickText("Русский");
            String list = game.type("draw");
            assertTrue(list.contains("211,163 English\n") && list.contains("211,217 Беларуская\n"), list);
            game.type("scroll 211 163 -1");
            game.type("click 306 170");
            list = game.type("draw");
            assertTrue(list.contains("211,163 Українська\n") && list.contains("211,217 Polski\n"), list);

            game.clickText("Polski");
            assertEquals("language=pl_pl", Files.readAllLines(gameDirectory.resolve("config/essential-russian.properties")).get(2));
            String screen = game.type("draw");
            assertTrue(screen.contains(" Polski\n") && screen.contains(" Garderoba\n") && !screen.contains("English"), screen);
        }
    }
}
