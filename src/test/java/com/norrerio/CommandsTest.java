/*
 * Checks the lives and shrine commands: /lives for a player, the operator-only /norrerio lives
 * get, set, give and take with their argument limits, and /norrerio shrine spawn placing the block
 * at the sender.
 */
package com.norrerio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrerio.block.ModBlocks;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class CommandsTest extends HostTest {
    @Test
    void livesTellsAPlayerTheirLives() {
        assertTrue(run("join Ann", "as Ann /lives").contains("[Ann] You have 5 lives."));
        assertTrue(run("/lives").contains("A player is required to run this command here"));
    }

    @Test
    void operatorsGetSetGiveAndTakeLives() {
        run("join Op", "op Op", "join Ben");
        assertTrue(run("as Op /norrerio lives set Ben 3").contains("Set Ben to 3 lives."));
        assertTrue(run("as Op /norrerio lives get Ben").contains("Ben has 3 lives."));
        assertTrue(run("as Op /norrerio lives give Ben 2").contains("Ben's lives by 2. Lives: 5"));

        // Taking 9 from 5 stops at 0, which makes Ben a ghost. Giving one life back clears both
        // invisibility and invulnerability.
        assertTrue(run("as Op /norrerio lives take Ben 9").contains("Lives: 0"));
        assertTrue(player("Ben").invisible && player("Ben").invulnerable);
        assertTrue(run("as Op /norrerio lives get Ben").contains("Ben has 0 lives and is a ghost."));
        run("as Op /norrerio lives give Ben 1");
        assertFalse(player("Ben").invisible || player("Ben").invulnerable);
    }

    @Test
    void livesCommandsRefuseWhatTheyMayNotDo() {
        run("join Cid");
        // A non-operator is told the command is unknown, and the refused set leaves Cid at 5
        // lives.
        assertTrue(run("as Cid /norrerio lives set Cid 9").contains("[Cid] Unknown or incomplete command"));
        assertTrue(run("/norrerio lives get Nobody").contains("No player was found"));
        // set accepts 0 and up, while give needs at least 1.
        assertTrue(run("/norrerio lives set Cid -1").contains("Integer must not be less than 0, found -1"));
        assertTrue(run("/norrerio lives give Cid 0").contains("Integer must not be less than 1, found 0"));
        assertTrue(run("as Cid /lives").contains("You have 5 lives."));
    }

    @Test
    void shrineSpawnPlacesAShrineAtTheSender() {
        run("join Dee", "op Dee", "tp Dee 10.5 70 -3.5");
        // The block goes at the sender's position rounded down: 10.5 gives 10 and -3.5 gives -4.
        assertTrue(run("as Dee /norrerio shrine spawn").contains("Spawned Revival Shrine at 10, 70, -4"));
        assertTrue(console.server.overworld().getBlockState(new BlockPos(10, 70, -4)).is(ModBlocks.REVIVAL_SHRINE));
    }
}
