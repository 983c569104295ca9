// Stand-in for Minecraft's Level: lets NorreRio run without the game.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
	public static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();

	private final Map<BlockPos, BlockState> blocks = new HashMap<>();

	// The stand-in runs only the server's side
	public boolean isClientSide() {
		return false;
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, AIR);
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		blocks.put(pos, state);
		return true;
	}
}
