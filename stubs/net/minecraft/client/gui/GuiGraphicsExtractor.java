// Stand-in for Minecraft's GuiGraphicsExtractor: lets NorreRio run without the game; it records the texts drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	public final List<String> lines = new ArrayList<>();
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

	public Matrix3x2fStack pose() {
		return pose;
	}

	// Shapes are not recorded
	public void fill(int x1, int y1, int x2, int y2, int color) {
	}

	public void outline(int x, int y, int width, int height, int color) {
	}

	public void text(Font font, Component text, int x, int y, int color) {
		lines.add(text.getString());
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		lines.add(text.getString());
	}

	public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
		lines.add(text.getString());
	}
}
