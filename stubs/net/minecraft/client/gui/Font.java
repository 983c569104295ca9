// Stand-in for Minecraft's Font: lets NorreRio run without the game; the stand-in draws text as text.
package net.minecraft.client.gui;

public class Font {
}
