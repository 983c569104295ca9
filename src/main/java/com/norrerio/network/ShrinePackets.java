/*
 * Defines the custom network payloads for shrine revives, looting downed players, and syncing
 * lives and ghost lists. Each payload is a record with a namespaced Type id and a StreamCodec that
 * writes and reads its fields. The buffer carries no field names, so each codec's writer and
 * reader must list the fields in the same order, with the same types and string caps. Ghost, lives
 * and item lists travel as single strings, and their format is set by whatever code builds and
 * parses them.
 */
package com.norrerio.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Holds only nested payload records, and the private constructor keeps the class from being
 * instantiated.
 */
public final class ShrinePackets {
    private ShrinePackets() {
    }

    // Server to Client of action when shrine has been interacted with
    public record OpenShrineScreen(
            BlockPos shrinePos,
            int reviverLives,
            String ghosts,
            boolean canRevive,
            String status
    ) implements CustomPacketPayload {
        /**
         * Names this payload on the wire, and each record here uses its own path under the
         * "norrerio" namespace.
         */
        public static final Type<OpenShrineScreen> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "open_shrine_screen"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenShrineScreen> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    // Writes position, lives, ghosts, flag and status in that order, which the
                    // reader lambda below must follow exactly.
                    buf.writeBlockPos(payload.shrinePos);
                    buf.writeInt(payload.reviverLives);
                    // writeUtf rejects strings longer than the cap and readUtf rejects them on
                    // decode, so a ghost list over 4096 characters fails rather than being cut
                    // short.
                    buf.writeUtf(payload.ghosts, 4096);
                    buf.writeBoolean(payload.canRevive);
                    // Caps the status line at 160 characters on both write and read.
                    buf.writeUtf(payload.status, 160);
                },
                buf -> new OpenShrineScreen(
                        buf.readBlockPos(),buf.readInt(),buf.readUtf(4096), buf.readBoolean(),buf.readUtf(160)
                )
        );

        /**
         * Returns the shared static TYPE, so every instance reports the same id.
         */
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // Client to Server ghost player UUID && shrine block position
    public record RequestShrineRevive(
            BlockPos shrinePos,
            String ghostUuid
    ) implements CustomPacketPayload {
        public static final Type<RequestShrineRevive> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "request_shrine_revive"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestShrineRevive> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.shrinePos);
                    // A hyphenated UUID string is 8+4+4+4+12 digits plus four hyphens, which is
                    // exactly 36 characters, so the cap fits it with no slack.
                    buf.writeUtf(payload.ghostUuid, 36);
                },
                buf -> new RequestShrineRevive(
                        buf.readBlockPos(), buf.readUtf(36)
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries one player's life count and ghost flag, written as a 4-byte int followed by a
     * boolean.
     */
    public record LivesSync(int lives, boolean ghost) implements CustomPacketPayload {
        public static final Type<LivesSync> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "lives_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, LivesSync> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeInt(payload.lives);
                    buf.writeBoolean(payload.ghost);
                },
                buf -> new LivesSync(buf.readInt(), buf.readBoolean())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record GhostListSync(String ghosts) implements CustomPacketPayload {
        public static final Type<GhostListSync> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "ghost_list_sync"));
        /**
         * Sends the whole ghost list as one string under the same 4096 cap used by
         * OpenShrineScreen.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, GhostListSync> CODEC = StreamCodec.of(
                (buf, payload) -> buf.writeUtf(payload.ghosts, 4096),
                buf -> new GhostListSync(buf.readUtf(4096))
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record PlayerLivesListSync(String lives) implements CustomPacketPayload {
        public static final Type<PlayerLivesListSync> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "player_lives_list_sync"));
        /**
         * Sends the lives list as a single string, also capped at 4096 characters.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PlayerLivesListSync> CODEC = StreamCodec.of(
                (buf, payload) -> buf.writeUtf(payload.lives, 4096),
                buf -> new PlayerLivesListSync(buf.readUtf(4096))
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // Server to Client of the items a downed player can be looted of
    public record OpenDownedLootScreen(
            String victimUuid,
            String victimName,
            String items,
            boolean canLoot,
            String status
    ) implements CustomPacketPayload {
        public static final Type<OpenDownedLootScreen> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "open_downed_loot_screen"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenDownedLootScreen> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeUtf(payload.victimUuid, 36);
                    // The 16-character cap matches the longest allowed player name, so a longer
                    // name fails to encode.
                    buf.writeUtf(payload.victimName, 16);
                    // Packs every lootable item into one string, so a large inventory has to fit
                    // within 4096 characters.
                    buf.writeUtf(payload.items, 4096);
                    buf.writeBoolean(payload.canLoot);
                    buf.writeUtf(payload.status, 160);
                },
                buf -> new OpenDownedLootScreen(
                        buf.readUtf(36), buf.readUtf(16), buf.readUtf(4096), buf.readBoolean(), buf.readUtf(160)
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // Client to Server downed player UUID && the slot to take one item from
    public record RequestDownedLoot(String victimUuid, int slot) implements CustomPacketPayload {
        public static final Type<RequestDownedLoot> TYPE = new Type<>(Identifier.fromNamespaceAndPath("norrerio", "request_downed_loot"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestDownedLoot> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeUtf(payload.victimUuid, 36);
                    // The codec puts no bounds on the slot, so any int decodes, including
                    // negatives and values past the inventory size.
                    buf.writeInt(payload.slot);
                },
                buf -> new RequestDownedLoot(buf.readUtf(36), buf.readInt())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
