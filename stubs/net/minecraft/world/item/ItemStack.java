// Stand-in for Minecraft's ItemStack: lets NorreRio run without the game.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);

	private final Item item;
	private int count;

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return item == null || count <= 0;
	}

	public Item getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : new ItemStack(item, count);
	}

	public ItemStack split(int amount) {
		int taken = Math.min(amount, count);
		count -= taken;
		return taken <= 0 ? EMPTY : new ItemStack(item, taken);
	}

	public Component getHoverName() {
		// Always the item's name; the game prefers a custom name when one is set.
		return item.getName();
	}

	public Component getDisplayName() {
		return Component.literal("[" + getHoverName().getString() + "]");
	}

	@Override
	public String toString() {
		return isEmpty() ? "empty" : count + " " + item.getName().getString();
	}
}
