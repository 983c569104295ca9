// Stand-in for Minecraft's CommandSourceStack: lets NorreRio run without the game.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

// The console (player null, all permissions) or a player
public record CommandSourceStack(MinecraftServer server, ServerPlayer player) {
	public MinecraftServer getServer() {
		return server;
	}

	public int permissionLevel() {
		return player == null ? 4 : player.permissionLevel;
	}

	public ServerLevel getLevel() {
		return server.overworld();
	}

	public Vec3 getPosition() {
		return player == null ? ServerLevel.SPAWN : player.position();
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}

	/**
	 * broadcastToAdmins is ignored here; in the game true also sends the message to other
	 * operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		if (player == null) {
			System.out.println("[console] " + message.get().getString());
		} else {
			player.sendSystemMessage(message.get());
		}
	}
}
