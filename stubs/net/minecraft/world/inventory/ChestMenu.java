// Stand-in for Minecraft's ChestMenu: lets NorreRio run without the game.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

// Slots 0 to rows*9-1 are the chest's; the player's inventory follows them
public abstract class ChestMenu extends AbstractContainerMenu {
	private final SimpleContainer container;

	protected ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, SimpleContainer container, int rows) {
		this.container = container;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			if (!container.getItem(slot).isEmpty()) {
				text.append(text.isEmpty() ? "" : ", ").append("slot ").append(slot).append(": ").append(container.getItem(slot));
			}
		}
		return text.isEmpty() ? "nothing" : text.toString();
	}
}
