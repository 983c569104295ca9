/*
 * Sets up the client side of the lives feature. It registers receivers for the five clientbound
 * payloads: two open screens, and three write into the static fields of ClientLivesState. A HUD
 * element placed after the hotbar reads those fields every frame to draw a lives panel. Because
 * the panel only reads that shared state, whatever the last sync stored is what gets drawn.
 */
package com.norrerio.client;

import com.norrerio.NorreRio;
import com.norrerio.network.ShrinePackets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class NorreRioClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                ShrinePackets.OpenShrineScreen.TYPE,
                (payload, context) -> context.client().setScreen(new RevivalShrineScreen(payload))
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ShrinePackets.OpenDownedLootScreen.TYPE,
                (payload, context) -> context.client().setScreen(new DownedLootScreen(payload))
        );
        // Lives and the ghost flag are written together from one payload, and the HUD reads both
        // every frame.
        ClientPlayNetworking.registerGlobalReceiver(
                ShrinePackets.LivesSync.TYPE,
                (payload, context) -> {
                    ClientLivesState.lives = payload.lives();
                    ClientLivesState.ghost = payload.ghost();
                }
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ShrinePackets.GhostListSync.TYPE,
                (payload, context) -> ClientLivesState.setGhosts(payload.ghosts())
        );
        ClientPlayNetworking.registerGlobalReceiver(
                ShrinePackets.PlayerLivesListSync.TYPE,
                (payload, context) -> ClientLivesState.setPlayerLives(payload.lives())
        );

        HudElementRegistry.attachElementAfter(
                VanillaHudElements.HOTBAR,
                Identifier.fromNamespaceAndPath(NorreRio.MOD_ID, "lives_hud"),
                (graphics, deltaTracker) -> {
                    Minecraft minecraft = Minecraft.getInstance();
                    // Nothing is drawn when there is no player or while lives is below zero.
                    if (minecraft.player == null || ClientLivesState.lives < 0) {
                        return;
                    }

                    // Undo the GUI scale, then draw at a fixed 2x scale
                    int guiScale = Math.max(1, minecraft.getWindow().getGuiScale());
                    float inverseGuiScale = 1.0F / guiScale;
                    float hudScale = 2.0F;
                    int x = 10;
                    int y = 10;
                    int width = 88;
                    int height = 28;
                    // Ghost state switches the border, label and filled hearts to purple tones,
                    // and the empty heart keeps one grey.
                    int borderColor = ClientLivesState.ghost ? 0xFF8E5BFF : 0xFFDE3F5F;
                    int accentColor = ClientLivesState.ghost ? 0xFFB998FF : 0xFFFF7A93;
                    int filledHeartColor = ClientLivesState.ghost ? 0xFFC6ACFF : 0xFFFF4F73;
                    int emptyHeartColor = 0xFF4B4650;

                    graphics.pose().pushMatrix();
                    graphics.pose().scale(inverseGuiScale, inverseGuiScale);
                    graphics.pose().scale(hudScale, hudScale);
                    // The backing box runs from (4,4) to (98,38) in HUD units, and the second fill
                    // shades a header strip.
                    graphics.fill(x - 6, y - 6, x + width, y + height, 0xC0130F18);
                    graphics.fill(x - 5, y - 5, x + width - 1, y + 8, 0x4028203A);
                    // outline takes a width and height, not a corner, so width + 6 = 94 matches
                    // the fill's span from x − 6 to x + width.
                    graphics.outline(x - 6, y - 6, width + 6, height + 6, borderColor);
                    graphics.text(minecraft.font, Component.literal("Lives"), x, y - 1, 0xFFF2ECFF);

                    graphics.text(minecraft.font, Component.literal(ClientLivesState.ghost ? "Ghost" : "Active"), x + 34, y - 1, accentColor);
                    // Five hearts are always drawn. With lives = 3, hearts 0 to 2 are filled and 3
                    // to 4 are grey. Above 5 every heart is filled, while the text still shows the
                    // real count, such as "7/5".
                    for (int i = 0; i < 5; i++) {
                        int color = i < ClientLivesState.lives ? filledHeartColor : emptyHeartColor;
                        graphics.text(minecraft.font, Component.literal("♥"), x + i * 11, y + 12, color);
                    }

                    graphics.text(minecraft.font, Component.literal(ClientLivesState.lives + "/5"), x + 61, y + 12, 0xFFEDE8FF);
                    // popMatrix undoes the pushMatrix above, so later HUD elements draw at the
                    // normal scale.
                    graphics.pose().popMatrix();
                }
        );
    }
}
