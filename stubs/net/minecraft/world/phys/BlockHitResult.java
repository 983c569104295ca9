// Stand-in for Minecraft's BlockHitResult: lets NorreRio run without the game.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record BlockHitResult(BlockPos getBlockPos) {
}
