// Stand-in for Minecraft's PlayerList: lets NorreRio run without the game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayer(UUID uuid) {
		return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst().orElse(null);
	}

	/**
	 * Only prints to standard output and ignores overlay; the game messages every player.
	 */
	public void broadcastSystemMessage(Component message, boolean overlay) {
		System.out.println("[all] " + message.getString());
	}
}
