/*
 * Sets up the server side of the lives and revival-shrine feature. It registers the shrine block
 * and item, then the payload types for both directions, then binds the two client requests to one
 * shared LivesManager. LIVES.register() runs last, once networking is in place. The static LIVES
 * instance holds the server's lives state and receives every request that arrives from clients.
 */
package com.norrerio;

import com.norrerio.block.ModBlocks;
import com.norrerio.lives.LivesManager;
import com.norrerio.network.ShrinePackets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NorreRio implements ModInitializer {
    public static final String MOD_ID = "norrerio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * This one instance is shared by both packet receivers below and by its own register() call,
     * so all request handling goes through a single lives state.
     */
    public static final LivesManager LIVES = new LivesManager();

    @Override
    public void onInitialize() {
        ModBlocks.register();

        // Clientbound types are sent by the server and decoded by NorreRioClient's receivers, so
        // each side must register the same type with the same codec.
        PayloadTypeRegistry.clientboundPlay().register(
                ShrinePackets.OpenShrineScreen.TYPE,
                ShrinePackets.OpenShrineScreen.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                ShrinePackets.LivesSync.TYPE,
                ShrinePackets.LivesSync.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                ShrinePackets.GhostListSync.TYPE,
                ShrinePackets.GhostListSync.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                ShrinePackets.PlayerLivesListSync.TYPE,
                ShrinePackets.PlayerLivesListSync.CODEC
        );
        PayloadTypeRegistry.clientboundPlay().register(
                ShrinePackets.OpenDownedLootScreen.TYPE,
                ShrinePackets.OpenDownedLootScreen.CODEC
        );
        // Serverbound types carry the two requests the client screens send, and they are
        // registered before the receivers that handle them.
        PayloadTypeRegistry.serverboundPlay().register(
                ShrinePackets.RequestShrineRevive.TYPE,
                ShrinePackets.RequestShrineRevive.CODEC
        );
        PayloadTypeRegistry.serverboundPlay().register(
                ShrinePackets.RequestDownedLoot.TYPE,
                ShrinePackets.RequestDownedLoot.CODEC
        );

        // The revive receiver passes on the sending player and the payload's fields as they are.
        // The ghost UUID arrives as text, and RevivalShrineScreen sends an empty string when it
        // has no ghost to select.
        ServerPlayNetworking.registerGlobalReceiver(
                ShrinePackets.RequestShrineRevive.TYPE,
                (payload, context) -> LIVES.handleShrineReviveRequest(context.player(), payload.shrinePos(), payload.ghostUuid())
        );
        // The victim UUID and slot are forwarded without any check here.
        ServerPlayNetworking.registerGlobalReceiver(
                ShrinePackets.RequestDownedLoot.TYPE,
                (payload, context) -> LIVES.handleDownedLootRequest(context.player(), payload.victimUuid(), payload.slot())
        );

        LIVES.register();

        LOGGER.info("NorreRio loaded");
    }
}
