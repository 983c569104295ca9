// Stand-in for Fabric API's HudElementRegistry: lets NorreRio run without the game.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

// The stand-in draws no vanilla HUD, so an element attached after one is simply drawn in order
public final class HudElementRegistry {
	public static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

	public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
		if (ELEMENTS.putIfAbsent(id, element) != null) {
			throw new IllegalArgumentException("HUD element " + id + " is already registered");
		}
	}

	public interface HudElement {
		// The stand-in has no frame timing to hand on
		void extractRenderState(GuiGraphicsExtractor graphics, Object deltaTracker);
	}
}
