// Stand-in for Fabric API's ClientPlayNetworking: lets NorreRio run without the game.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		RECEIVERS.put(type, (PlayPayloadHandler<CustomPacketPayload>) (PlayPayloadHandler<?>) handler);
	}

	// The server ignores a payload it has no receiver for
	public static void send(CustomPacketPayload payload) {
		CustomPacketPayload received = PayloadTypeRegistry.serverboundPlay().transmit(payload);
		ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> receiver = ServerPlayNetworking.RECEIVERS.get(payload.type());
		if (receiver != null) {
			// The server receiver runs at once inside send, whereas in the game the payload
			// crosses the network and is handled later.
			receiver.receive(received, new ServerPlayNetworking.Context(Minecraft.getInstance().player));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
