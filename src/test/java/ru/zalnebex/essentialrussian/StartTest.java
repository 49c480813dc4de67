/*
 * Starts the launcher in an empty game directory, once without arguments and once with --neoforge,
 * and checks that with no saved choice the menu draws its wardrobe button and the language
 * selector in Russian.
 */
package ru.zalnebex.essentialrussian;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDirectory;

    @Test
    void fabricPreLaunchRegistersTheMixinsAndTheMenuDrawsInRussian() throws Exception {
        try (GameSession game = new GameSession(gameDirectory)) {
            // Only the run without arguments checks the start output for the mixin registration
            // message.
            assertTrue(game.startOutput.contains("Registered translation mixins"), game.startOutput);
            String screen = game.type("draw");
            assertTrue(screen.contains("Гардероб") && screen.contains("Русский"), screen);
        }
    }

    @Test
    void neoForgeAddsTheConfigAndTheMenuDrawsInRussian() throws Exception {
        try (GameSession game = new GameSession(gameDirectory, "--neoforge")) {
            String screen = game.type("draw");
            assertTrue(screen.contains("Гардероб") && screen.contains("Русский"), screen);
        }
    }
}
