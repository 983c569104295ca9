// Stand-in for Minecraft's Inventory: lets NorreRio run without the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	public static final int SLOT_OFFHAND = 40;
	private static final int MAIN_SIZE = 36;

	private final ItemStack[] items = new ItemStack[41];

	public Inventory() {
		Arrays.fill(items, ItemStack.EMPTY);
	}

	public int getContainerSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public ItemStack removeItem(int slot, int count) {
		ItemStack taken = items[slot].split(count);
		if (items[slot].isEmpty()) {
			items[slot] = ItemStack.EMPTY;
		}
		return taken;
	}

	// Fills stacks of the same item first, then free slots of the main inventory
	public boolean add(ItemStack stack) {
		for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
			if (items[slot].getItem() == stack.getItem() && items[slot].getCount() < 64) {
				int moved = Math.min(stack.getCount(), 64 - items[slot].getCount());
				items[slot].setCount(items[slot].getCount() + moved);
				stack.setCount(stack.getCount() - moved);
			}
		}
		for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
			if (items[slot].isEmpty()) {
				items[slot] = stack.split(stack.getCount());
			}
		}
		return stack.isEmpty();
	}
}
