/*
 * Checks the Revival Shrine and the lives HUD. A player with at least 2 lives revives a ghost for
 * one of their own lives. The server refuses too few lives and too much distance, and the HUD
 * follows each change.
 */
package com.norrerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrerio.network.ShrinePackets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class ShrineTest extends HostTest {
    @Test
    void revivingAGhostAtTheShrineCostsTheReviverALife() {
        run("join Zed local", "join Wes", "/norrerio lives set Wes 0", "/norrerio shrine spawn", "tp Zed 2 64 2");
        assertTrue(run("useblock Zed 0 64 0").contains("Available ghosts | Wes | 1 of 1 | Select a dead player. |"));
        // Reviving Wes costs Zed one life (5 to 4), and Wes comes back with 1 life.
        assertTrue(run("press Revive Ghost").contains("[Zed] Revived Wes for 1 life. Lives: 4"));
        assertFalse(player("Wes").invisible || player("Wes").invulnerable);
        // Wes is placed one block above y 64.
        assertEquals(1.0D, player("Wes").position().y - 64.0D);
        assertTrue(run("as Wes /lives").contains("You have 1 lives."));
        // Una is not the local client, yet using the shrine still ends in a revive that costs one
        // life.
        assertTrue(run("join Una", "join Vic", "/norrerio lives set Vic 0", "tp Una 1 64 1", "useblock Una 0 64 0").contains("for 1 life. Lives: 4"));
    }

    @Test
    void theShrineRefusesWithOneLifeOrOutOfRange() {
        run("join Xia local", "join Yan", "/norrerio lives set Yan 0", "/norrerio lives set Xia 1", "/norrerio shrine spawn");
        assertTrue(run("useblock Xia 0 64 0").contains("You need at least 2 lives. | [<] (inactive) | [>] (inactive) | [Revive Ghost] (inactive)"));
        // The same request sent straight to the server is refused too, so the check does not rest
        // on the screen's inactive buttons.
        ShrinePackets.RequestShrineRevive request = new ShrinePackets.RequestShrineRevive(new BlockPos(0, 64, 0), player("Yan").getUUID().toString());
        assertTrue(printed(() -> ClientPlayNetworking.send(request)).contains("You need at least 2 lives to revive a ghost."));

        // Xia opens the screen with 3 lives, then moves to 20, 64, 20 before pressing. The revive
        // is refused for distance and Yan stays a ghost.
        run("/norrerio lives set Xia 3", "useblock Xia 0 64 0", "tp Xia 20 64 20");
        assertTrue(run("press Revive Ghost").contains("You are too far away from the Revival Shrine."));
        assertTrue(run("as Yan /lives").contains("You have 0 lives and are a ghost."));
        run("/norrerio lives give Yan 1");
    }

    @Test
    void hudShowsTheLocalPlayersLivesAndFollowsEveryChange() {
        // Five hearts are drawn each time; only the count and the Active or Ghost word follow the
        // lives.
        assertTrue(run("join Hud local", "hud").contains("Lives Active ♥ ♥ ♥ ♥ ♥ 5/5"));
        assertTrue(run("/norrerio lives take Hud 3", "hud").contains("Lives Active ♥ ♥ ♥ ♥ ♥ 2/5"));
        assertTrue(run("/norrerio lives set Hud 0", "hud").contains("Lives Ghost ♥ ♥ ♥ ♥ ♥ 0/5"));
    }
}
