/*
 * Client screen that lists a downed player's lootable items, parsed from the text in the
 * open-screen payload, and lets the user pick one to request. The arrow buttons and the renderer
 * share selectedIndex, which points into a list fixed at construction. Take sends the chosen
 * item's slot with the victim's UUID, then closes the screen. init must build every button before
 * updateButtons runs.
 */
package com.norrerio.client;

import com.norrerio.network.ShrinePackets;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DownedLootScreen extends Screen {
	private static final int PANEL_WIDTH = 260;
	private static final int PANEL_HEIGHT = 170;

	private final ShrinePackets.OpenDownedLootScreen payload;
	private final List<LootChoice> items;
	private int selectedIndex;
	private Button previousButton;
	private Button nextButton;
	private Button takeButton;

	public DownedLootScreen(ShrinePackets.OpenDownedLootScreen payload) {
		super(Component.literal("Downed Loot"));
		this.payload = payload;
		this.items = parseItems(payload.items());
	}

	@Override
	protected void init() {
		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;

		this.previousButton = Button.builder(Component.literal("<"), button -> {
			// The arrows are only active with two or more items, so size is never zero here;
			// floorMod wraps backwards, e.g. index 0 of 3 becomes 2.
			this.selectedIndex = Math.floorMod(this.selectedIndex - 1, this.items.size());
			this.updateButtons();
		}).bounds(left + 24, top + 99, 36, 20).build();

		this.nextButton = Button.builder(Component.literal(">"), button -> {
			this.selectedIndex = Math.floorMod(this.selectedIndex + 1, this.items.size());
			this.updateButtons();
		}).bounds(left + PANEL_WIDTH - 60, top + 99, 36, 20).build();

		this.takeButton = Button.builder(Component.literal("Take 1 Item"), button -> {
			LootChoice choice = this.selectedChoice();
			if (choice == null) {
				return;
			}

			// Disabling first blocks a second click from sending another request before the screen
			// closes.
			button.active = false;
			// Sends the inventory slot carried in the payload line, not the position in this list.
			ClientPlayNetworking.send(new ShrinePackets.RequestDownedLoot(this.payload.victimUuid(), choice.slot()));
			Minecraft.getInstance().setScreen(null);
		}).bounds(left + 24, top + 129, PANEL_WIDTH - 48, 20).build();

		this.addRenderableWidget(this.previousButton);
		this.addRenderableWidget(this.nextButton);
		this.addRenderableWidget(this.takeButton);
		// Runs after all three buttons exist, because it reads each of them.
		this.updateButtons();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		this.extractTransparentBackground(graphics);

		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;
		// The colours are ARGB ints, with alpha in the top byte.
		graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xE0130F18);
		graphics.fill(left + 1, top + 1, left + PANEL_WIDTH - 1, top + 27, 0x803A241A);
		graphics.fill(left + 16, top + 74, left + PANEL_WIDTH - 16, top + 122, 0x50311A12);
		graphics.outline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFFDE8A54);
		graphics.outline(left + 16, top + 74, PANEL_WIDTH - 32, 48, 0x809C623D);

		graphics.centeredText(this.font, this.title, this.width / 2, top + 10, 0xFFF9EEE5);
		graphics.centeredText(this.font, Component.literal("Take one item from " + this.payload.victimName()), this.width / 2, top + 25, 0xFFD8B7A3);

		graphics.text(this.font, Component.literal("Target"), left + 20, top + 43, 0xFFD8B7A3);
		graphics.text(this.font, Component.literal(this.payload.victimName()), left + 20, top + 56, 0xFFFFD29B);
		graphics.text(this.font, Component.literal("Rule"), left + 120, top + 43, 0xFFD8B7A3);
		graphics.text(this.font, Component.literal("Offhand blocked"), left + 120, top + 56, 0xFFFFD29B);

		graphics.text(this.font, Component.literal("Lootable items"), left + 20, top + 83, 0xFFF4E9DF);
		LootChoice choice = this.selectedChoice();
		graphics.centeredText(this.font, Component.literal(choice == null ? "No items available" : choice.name()), this.width / 2, top + 101, 0xFFF9EEE5);
		graphics.centeredText(this.font, Component.literal(choice == null ? "" : "Count: " + choice.count()), this.width / 2, top + 114, 0xFFD8B7A3);

		// The status colour depends on the server's canLoot flag.
		graphics.centeredText(this.font, Component.literal(this.payload.status()), this.width / 2, top + 154, this.payload.canLoot() ? 0xFF9CFFB0 : 0xFFFF8F8F);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while the screen is open.
		return false;
	}

	private void updateButtons() {
		boolean hasItems = !this.items.isEmpty();
		// A single item leaves nothing to cycle to, so the arrows need at least two.
		this.previousButton.active = hasItems && this.items.size() > 1;
		this.nextButton.active = hasItems && this.items.size() > 1;
		// Taking needs both the server's permission flag and at least one item.
		this.takeButton.active = this.payload.canLoot() && hasItems;
	}

	private LootChoice selectedChoice() {
		// selectedIndex starts at 0 and only changes through floorMod, so it stays within the
		// list.
		return this.items.isEmpty() ? null : this.items.get(this.selectedIndex);
	}

	// Each line is "slot|name|count"; malformed lines are skipped.
	private static List<LootChoice> parseItems(String payload) {
		List<LootChoice> choices = new ArrayList<>();
		// A blank payload gives an empty list, which renders as "No items available".
		if (payload.isBlank()) {
			return choices;
		}

		for (String entry : payload.split("\\n")) {
			// With a limit of 3, any extra '|' ends up in the count part: "1|a|b|2" gives count
			// text "b|2", which fails to parse, so the line is dropped. "5|Iron Sword|1" gives
			// slot 5, count 1.
			String[] parts = entry.split("\\|", 3);
			if (parts.length != 3) {
				continue;
			}

			try {
				// NumberFormatException extends IllegalArgumentException, so a non-numeric slot or
				// count skips just that line.
				choices.add(new LootChoice(Integer.parseInt(parts[0]), parts[1], Integer.parseInt(parts[2])));
			} catch (IllegalArgumentException ignored) {
			}
		}

		return choices;
	}

	private record LootChoice(int slot, String name, int count) {
	}
}
