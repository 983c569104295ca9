// Stand-in for Minecraft's Inventory: lets NorreRio run without the game.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

// Slots 0-8 are the hotbar (0 is the main hand), 9-35 the rest, 36-39 armour, 40 the offhand
public class Inventory extends SimpleContainer {
	public static final int SLOT_OFFHAND = 40;
	private static final int MAIN_SIZE = 36;

	public Inventory() {
		super(41);
	}

	public ItemStack removeItem(int slot, int count) {
		return getItem(slot).split(count);
	}

	// Fills stacks of the same item first, then free slots of the main inventory
	public boolean add(ItemStack stack) {
		for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
			ItemStack held = getItem(slot);
			if (held.getItem() == stack.getItem() && held.getCount() < 64) {
				int moved = Math.min(stack.getCount(), 64 - held.getCount());
				held.setCount(held.getCount() + moved);
				stack.setCount(stack.getCount() - moved);
			}
		}
		for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
			if (getItem(slot).isEmpty()) {
				setItem(slot, stack.split(stack.getCount()));
			}
		}
		return stack.isEmpty();
	}
}
