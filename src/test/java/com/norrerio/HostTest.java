package com.norrerio;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.HostConsole;

// One started host a test class, driven by the console's lines; each test uses its own players
abstract class HostTest {
    /**
     * Static, so one world folder serves the whole class and outlives restart, which keeps saved
     * data.
     */
    @TempDir
    static Path world;
    static HostConsole console;

    @BeforeAll
    static void start() throws Exception {
        console = new HostConsole(world);
    }

    // Runs the lines and returns what the players and the server were shown
    static String run(String... lines) {
        return printed(() -> {
            for (String line : lines) {
                console.run(line);
            }
        });
    }

    /**
     * System.out is swapped for everyone, so captures must not overlap. The finally restores it
     * even when the action throws.
     */
    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Players fetched before this belong to the stopped host.
     */
    static void restart() throws Exception {
        console.stop();
        console = new HostConsole(world);
    }

    static ServerPlayer player(String name) {
        return console.server.getPlayerList().getPlayerByName(name);
    }
}
