/*
 * Checks what is kept on disk. The config under the world's config folder is written with
 * defaults, then clamped and filled in on restart. Lives and ghosts saved under the world's data
 * folder survive a restart.
 */
package com.norrerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class StorageTest extends HostTest {
    @Test
    void configIsWrittenWithDefaultsAndReadBackClamped() throws Exception {
        Path path = world.resolve("config").resolve("norrerio.json");
        JsonObject config = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        assertEquals(5, config.get("startingLives").getAsInt());
        assertEquals(30, config.get("bleedOutSeconds").getAsInt());

        // A bleedOutSeconds of 0 comes back as 1, and the missing combatTagSeconds is filled in
        // with 15.
        Files.writeString(path, "{\"startingLives\": 2, \"bleedOutSeconds\": 0}");
        restart();
        config = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        assertEquals(1, config.get("bleedOutSeconds").getAsInt());
        assertEquals(15, config.get("combatTagSeconds").getAsInt());
        assertTrue(run("join Cfg", "join Cut", "as Cfg /lives").contains("You have 2 lives."));
        // With a 1-second bleed-out, 20 ticks take Cfg from 2 lives to 1.
        assertTrue(run("attack Cut Cfg 20", "tick 20").contains("You lost a life (bled out). Lives: 1"));

        // A config that is not valid JSON is replaced by the defaults, so startingLives is 5
        // again.
        Files.writeString(path, "{\"startingLives\": 2,");
        restart();
        assertEquals(5, JsonParser.parseString(Files.readString(path)).getAsJsonObject().get("startingLives").getAsInt());
    }

    @Test
    void livesAndGhostsAreKeptAcrossARestart() throws Exception {
        run("join Sav", "join Gho", "join Dow", "/norrerio lives set Sav 3", "/norrerio lives set Gho 0", "attack Sav Dow 25");
        ServerPlayer downed = player("Dow");
        restart();
        // Dow was downed before the stop, and the player object kept from then is no longer
        // invulnerable.
        assertFalse(downed.invulnerable);
        assertTrue(Files.exists(world.resolve("data").resolve("norrerio.json")));
        assertTrue(run("join Sav", "join Gho", "as Sav /lives", "as Gho /lives").contains("[Sav] You have 3 lives.\n[Gho] You have 0 lives and are a ghost."));
        assertTrue(player("Gho").invisible);
    }
}
