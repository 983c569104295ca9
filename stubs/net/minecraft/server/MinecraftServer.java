// Stand-in for Minecraft's MinecraftServer: lets NorreRio run without the game.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldPath;
	private final ServerLevel overworld = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList();
	private int tickCount;

	public MinecraftServer(Path worldPath) {
		this.worldPath = worldPath;
	}

	public Path getWorldPath(LevelResource resource) {
		return worldPath.resolve(resource.id()).normalize();
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public int getTickCount() {
		return tickCount;
	}

	public void tickServer() {
		// Listeners run first, seeing the old tick count; the game counts and ticks players before
		// this event.
		ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.accept(this));
		tickCount++;
		for (ServerPlayer player : playerList.getPlayers()) {
			if (player.containerMenu != null && !player.containerMenu.stillValid(player)) {
				player.closeContainer();
			}
		}
	}
}
