// Stand-in for Fabric API's AttackBlockCallback: lets NorreRio run without the game.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface AttackBlockCallback {
	Event<AttackBlockCallback> EVENT = new Event<>();

	// The stand-in's blocks have no faces, so no direction is handed on
	InteractionResult interact(Player player, Level level, InteractionHand hand, BlockPos pos, Object direction);
}
