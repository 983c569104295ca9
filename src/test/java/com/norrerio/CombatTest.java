/*
 * Checks the combat rules end to end on the shared host. A player's killing blow downs the victim
 * instead of killing. A downed player bleeds out and loses a life, and only the downer may execute
 * or loot, after a five-second wait. A crouch-and-hold revive stands a downed player up, and
 * ghosts and downed players take no harm. Each test joins its own players, drives them through
 * run, and checks the printed messages and the players' health, pose and flags.
 */
package com.norrerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrerio.network.ShrinePackets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.Test;

class CombatTest extends HostTest {
    @Test
    void killedByAPlayerIsDownedNotDead() {
        run("join Dora", "join Eli", "tp Eli 5 64 5");
        assertTrue(run("attack Dora Eli 25").contains("[all] Eli was downed by Dora using their fists"));
        // The killing 25 damage leaves Eli at 1 health in the swimming pose, the pose these tests
        // use to tell a downed player.
        assertEquals(1.0F, player("Eli").getHealth());
        assertEquals(Pose.SWIMMING, player("Eli").pose);
        // A downed player does not move: after a teleport to 9 and one tick, x is back at 5, where
        // Eli was downed.
        run("tp Eli 9 64 9", "tick");
        assertEquals(5.0D, player("Eli").position().x);

        // A fall within combatTagSeconds of a player's hit downs too; after it, or with no hit, it kills
        run("join Fay", "attack Dora Fay 5");
        assertTrue(run("hurt Fay 20").contains("Fay was downed by Dora using their fists"));
        // 301 ticks is one past 15 seconds at 20 ticks a second, the default combatTagSeconds.
        // Dora's hit no longer counts, so the fall kills Gus and he is back at 20 health.
        run("join Gus", "attack Dora Gus 5", "tick 301");
        assertTrue(run("hurt Gus 20").contains("[all] Gus died"));
        assertEquals(20.0F, player("Gus").getHealth());
    }

    @Test
    void downedPlayersBleedOutAndLoseALife() {
        // 599 ticks is one short of the 600 ticks of the 30-second default bleed-out, so Hal is
        // still down; the 600th tick takes him from the starting 5 lives to 4.
        run("join Hal", "join Ivy", "attack Ivy Hal 20", "tick 599");
        assertEquals(Pose.SWIMMING, player("Hal").pose);
        assertTrue(run("tick").contains("[Hal] You lost a life (bled out). Lives: 4"));
        assertEquals(Pose.STANDING, player("Hal").pose);
        assertEquals(20.0F, player("Hal").getHealth());
    }

    @Test
    void onlyTheDownerExecutesAndOnlyAfterTheDelay() {
        run("join Jay", "join Kat", "join Lou", "attack Jay Kat 20");
        assertTrue(run("attack Jay Kat").contains("Execution unlocks in 5s."));
        // 100 ticks is the 5-second wait. Lou's 50 damage meanwhile leaves Kat at 1 health,
        // because a downed player takes no damage.
        run("tick 100", "attack Lou Kat 50");
        assertEquals(1.0F, player("Kat").getHealth());
        String out = run("attack Jay Kat");
        assertTrue(out.contains("[all] Kat's life has been taken by Jay using their fists"));
        assertTrue(out.contains("[Kat] You lost a life (executed by Jay). Lives: 4"));
    }

    @Test
    void crouchingAndHoldingRevivesWhileBleedOutWaits() {
        run("join Max", "join Ned", "join Oli", "attack Max Ned 20", "tick 500");
        assertTrue(run("use Oli Ned").contains("Crouch and hold right-click to revive."));
        assertTrue(run("crouch Oli on", "use Oli Ned").contains("Reviving Ned..."));
        // The crouch is let go after 30 ticks, which cancels the revive. 30 plus 40 crouched ticks
        // would pass the 60 needed, yet Ned stays down until a new use.
        run("tick 30", "crouch Oli off", "tick", "crouch Oli on", "tick 40");
        assertEquals(Pose.SWIMMING, player("Ned").pose);

        // A fresh revive needs a full 60 ticks. By its end 631 ticks have passed since the downing
        // (500 + 71 + 60), so bleed-out did not advance through all of them.
        run("use Oli Ned", "tick 59");
        assertEquals(Pose.SWIMMING, player("Ned").pose);
        assertTrue(run("tick").contains("[Oli] Revived Ned."));
        assertEquals(Pose.STANDING, player("Ned").pose);
        assertEquals(10.0F, player("Ned").getHealth());
        assertFalse(player("Ned").invulnerable);
    }

    @Test
    void theDownerLootsOneItemThroughTheChestMenu() {
        // Quin holds 3 diamonds in slot 0 and a shield in slot 40, the offhand slot of a Minecraft
        // inventory, and the menu lists only slot 0.
        run("join Pia", "join Quin", "give Quin diamond 3 0", "give Quin shield 1 40", "attack Pia Quin 20");
        assertTrue(run("use Pia Quin").contains("Loot unlocks in 5s."));
        run("tick 100", "tp Pia 5 64 0");
        assertTrue(run("use Pia Quin").contains("You are too far away to loot."));

        String menu = run("tp Pia 0.5 64 0.5", "use Pia Quin");
        assertTrue(menu.contains("opened Loot Quin: slot 0: 3 Diamond\n"));
        assertTrue(run("click Pia 0").contains("[Pia] Took 1 [Diamond] from Quin."));
        assertEquals(2, player("Quin").getInventory().getItem(0).getCount());
        assertEquals(1, player("Pia").getInventory().getItem(0).getCount());
        assertTrue(run("use Pia Quin").contains("You already took an item from this downed player."));
    }

    @Test
    void theLocalClientLootsOneItemThroughTheScreen() {
        run("join Ada local", "join Rex", "join Sol", "give Rex apple 5 2", "give Rex shield 1 40", "attack Ada Rex 20", "tick 100");
        String screen = run("use Ada Rex");
        assertTrue(screen.contains("Downed Loot | Take one item from Rex"));
        assertTrue(screen.contains("| Apple | Count: 5 |"));
        // The shield in slot 40 is left off the screen, and a request for slot 40 sent straight to
        // the server is refused as well.
        assertFalse(screen.contains("Shield"));

        String uuid = player("Rex").getUUID().toString();
        assertTrue(send(new ShrinePackets.RequestDownedLoot(uuid, 40)).contains("That slot cannot be looted."));
        assertTrue(run("press Take 1 Item").contains("[Ada] Took 1 [Apple] from Rex."));
        assertEquals(4, player("Rex").getInventory().getItem(2).getCount());
        assertTrue(send(new ShrinePackets.RequestDownedLoot(uuid, 2)).contains("You already took an item"));

        // Only the one who downed may loot, whatever the client asks
        Minecraft.getInstance().player = player("Sol");
        assertTrue(send(new ShrinePackets.RequestDownedLoot(player("Rex").getUUID().toString(), 2)).contains("Only the player who downed them can loot."));
    }

    @Test
    void ghostsAndDownedPlayersTakeNoDamageAndGhostsDoNothing() {
        run("join Taj", "join Uma", "join Vic", "attack Taj Uma 20", "hurt Uma 30", "attack Vic Uma 30");
        assertEquals(1.0F, player("Uma").getHealth());

        // At 0 lives Vic becomes an invisible, invulnerable ghost. Hurting or attacking Vic leaves
        // 20 health, and each listed action by Vic prints (refused).
        run("/norrerio lives set Vic 0");
        assertTrue(player("Vic").invisible && player("Vic").invulnerable);
        run("hurt Vic 30", "attack Taj Vic 30");
        assertEquals(20.0F, player("Vic").getHealth());
        for (String action : new String[] {"attack Vic Taj", "use Vic Taj", "mine Vic 0 64 0", "useitem Vic", "useblock Vic 0 64 0"}) {
            assertTrue(run(action).contains("(refused)"), action);
        }
        assertEquals(20.0F, player("Taj").getHealth());
    }

    private static String send(ShrinePackets.RequestDownedLoot request) {
        return printed(() -> ClientPlayNetworking.send(request));
    }
}
