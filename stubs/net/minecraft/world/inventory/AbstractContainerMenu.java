// Stand-in for Minecraft's AbstractContainerMenu: lets NorreRio run without the game.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	// The stand-in has no cursor stack: a plain click holds nothing, a shift-click moves the stack
	public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
		if (input == ContainerInput.QUICK_MOVE) {
			quickMoveStack(player, slotIndex);
		}
	}

	// The stand-in has no cursor to gather stacks onto with a double-click
	public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
		return true;
	}

	// Only a remote client would need the changes sent; the stand-in's client reads the server's state
	public void broadcastChanges() {
	}
}
