// Stand-in for Fabric API's ServerPlayNetworking: lets NorreRio run without the game.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		RECEIVERS.put(type, (PlayPayloadHandler<CustomPacketPayload>) (PlayPayloadHandler<?>) handler);
	}

	// Only the local client has the mod; other players' clients receive none of its payloads
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return player == Minecraft.getInstance().player && ClientPlayNetworking.RECEIVERS.containsKey(type);
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = PayloadTypeRegistry.clientboundPlay().transmit(payload);
		if (canSend(player, payload.type())) {
			// The client receiver runs at once inside send, whereas in the game the payload
			// crosses the network and is handled later.
			ClientPlayNetworking.RECEIVERS.get(payload.type()).receive(received, new ClientPlayNetworking.Context(Minecraft.getInstance()));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(ServerPlayer player) {
	}
}
