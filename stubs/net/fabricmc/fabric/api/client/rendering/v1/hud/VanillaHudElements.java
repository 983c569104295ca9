// Stand-in for Fabric API's VanillaHudElements: lets NorreRio run without the game.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
	public static final Identifier HOTBAR = Identifier.fromNamespaceAndPath("minecraft", "hotbar");
}
