package ru.zalnebex.essentialrussian;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the mod as the README's start command does, in a working directory of its own, and types
 * commands into the game stand-in, reading each answer up to the next prompt.
 */
final class GameSession implements AutoCloseable {
    private final Process process;
    private final Writer input;
    private final Reader output;
    final String startOutput;

    GameSession(Path workingDirectory, String... launcherArguments) throws IOException {
        String classPath = Path.of("target/classes").toAbsolutePath() + File.pathSeparator
                + Files.readString(Path.of("target/classpath.txt")).trim();
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "host.Launcher"));
        command.addAll(List.of(launcherArguments));
        process = new ProcessBuilder(command).directory(workingDirectory.toFile())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        startOutput = readUntilPrompt();
    }

    String type(String command) throws IOException {
        input.write(command + "\n");
        input.flush();
        return readUntilPrompt();
    }

    /**
     * Clicks at the point where the first drawn line of this text starts.
     */
    String clickText(String text) throws IOException {
        for (String line : type("draw").split("\n")) {
            if (line.endsWith(" " + text)) {
                return type("click " + line.substring(0, line.indexOf(' ')).replace(',', ' '));
            }
        }
        throw new AssertionError(text + " is not drawn");
    }

    /**
     * Opens the language selector by its button, which shows the current language, and clicks a
     * row of the list.
     */
    void select(String current, String language) throws IOException {
        clickText(current);
        clickText(language);
    }

    private String readUntilPrompt() throws IOException {
        StringBuilder text = new StringBuilder();
        while (text.length() < 2 || text.charAt(text.length() - 2) != '>' || text.charAt(text.length() - 1) != ' ') {
            int character = output.read();
            if (character < 0) {
                throw new IOException("The game stopped after:\n" + text);
            }
            text.append((char) character);
        }
        return text.substring(0, text.length() - 2);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroyForcibly().waitFor();
    }
}
