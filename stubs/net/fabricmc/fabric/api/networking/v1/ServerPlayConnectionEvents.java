// Stand-in for Fabric API's ServerPlayConnectionEvents: lets NorreRio run without the game.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>();

	// The stand-in hands no packet sender: the mod sends through ServerPlayNetworking
	public interface Join {
		void onPlayReady(ServerGamePacketListenerImpl handler, Object sender, MinecraftServer server);
	}
}
