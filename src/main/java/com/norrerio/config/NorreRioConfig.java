package com.norrerio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norrerio.NorreRio;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server settings read from the world's config/norrerio.json. After loading they are clamped and
 * written back, so the file always holds the values in effect.
 */
public class NorreRioConfig {

    // Gson instance to handle the conversion between JSON file and Java Variables
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public int startingLives = 5;
    public int executeDelaySeconds = 5;
    public int bleedOutSeconds = 30;
    public int downedReviveSeconds = 3;
    public int combatTagSeconds = 15;
    public double downedReviveRange = 3.0;
    public double shrineRange = 4.0;

    public static NorreRioConfig load(MinecraftServer server) {
        Path path = server.getWorldPath(LevelResource.ROOT).resolve("config").resolve("norrerio.json");
        NorreRioConfig config = new NorreRioConfig();
        // Check if File Exists
        if (Files.exists(path)) {
        // if it does, check if we can read it
            try (Reader reader = Files.newBufferedReader(path)) {
        // read file
                NorreRioConfig loaded = GSON.fromJson(reader, NorreRioConfig.class);
                // Gson gives null for an empty file. In that case the defaults built above are
                // kept.
                if (loaded != null) {
                    config = loaded;
                }
            } catch (IOException | JsonSyntaxException e) {
                NorreRio.LOGGER.warn("Could not load NorreRio config", e);
            }
        }

        // Runs on every path, including a missing or unreadable file, so bad or absent values
        // never reach the game.
        config.clamp();
        // Saving after clamping rewrites the file with the corrected values. A missing or
        // unparsable file is replaced by the defaults.
        config.save(path);
        return config;
    }

    /**
     * Only lower bounds apply. For example, startingLives -3 becomes 1, while executeDelaySeconds
     * may stay 0 and large values pass unchanged.
     */
    private void clamp() {
        startingLives = Math.max(1, startingLives);
        executeDelaySeconds = Math.max(0, executeDelaySeconds);
        bleedOutSeconds = Math.max(1, bleedOutSeconds);
        downedReviveSeconds = Math.max(1, downedReviveSeconds);
        combatTagSeconds = Math.max(1, combatTagSeconds);
        downedReviveRange = Math.max(1.0, downedReviveRange);
        shrineRange = Math.max(1.0, shrineRange);
    }

    private void save(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            NorreRio.LOGGER.warn("Could not save NorreRio config", e);
        }
    }
}
