package com.norrerio.menu;

import com.norrerio.lives.LivesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Chest-shaped loot menu backed by a LOCAL DISPLAY inventory, never the victim's
 * real inventory. Real items are only moved through
 * LivesManager.takeSingleDownedLoot() when a loot slot is clicked or
 * shift-clicked.
 *
 * The menu stays open only while LivesManager.canOpenDownedLoot() still allows
 * the attacker to loot the victim.
 */
public class DownedLootMenu extends ChestMenu {

    private final LivesManager livesManager;
    private final ServerPlayer attacker;
    private final ServerPlayer victim;
    private final UUID expectedAttacker;
    private final int requiredTicksDown;
    private final int lootSlotCount;
    private final List<Integer> victimSlots;

    public DownedLootMenu(
            int containerId,
            Inventory playerInventory,
            ServerPlayer attacker,
            ServerPlayer victim,
            UUID expectedAttacker,
            int requiredTicksDown,
            LivesManager livesManager
    ) {
        // Lootable slots are collected once, when the menu opens. Later changes to the victim's
        // inventory do not change which victim slot each display slot maps to.
        this(
                containerId,
                playerInventory,
                attacker,
                victim,
                expectedAttacker,
                requiredTicksDown,
                livesManager,
                collectLootableSlots(victim)
        );
    }

    private DownedLootMenu(
            int containerId,
            Inventory playerInventory,
            ServerPlayer attacker,
            ServerPlayer victim,
            UUID expectedAttacker,
            int requiredTicksDown,
            LivesManager livesManager,
            List<Integer> victimSlots
    ) {
        // The chest shows copies of the victim's lootable slots, sized to fit them
        super(
                menuType(rowCount(victimSlots)),
                containerId,
                playerInventory,
                createDisplay(victim, victimSlots),
                rowCount(victimSlots)
        );

        this.livesManager = livesManager;
        this.attacker = attacker;
        this.victim = victim;
        this.expectedAttacker = expectedAttacker;
        this.requiredTicksDown = requiredTicksDown;
        // The count is rounded up to whole rows, so it can exceed victimSlots.size(). With 12
        // lootable slots there are 2 rows, or 18 display slots, and indexes 12 to 17 are empty
        // padding.
        this.lootSlotCount = rowCount(victimSlots) * 9;
        this.victimSlots = victimSlots;
    }

    public Component title() {
        return Component.literal("Loot " + victim.getGameProfile().name());
    }

    @Override
    public void clicked(int slotIndex, int button, ContainerInput clickType, Player player) {
        // Loot area = our local display container -> take the matching victim slot.
        if (slotIndex >= 0 && slotIndex < lootSlotCount) {
            // Returning without calling super keeps the copied display stack off the cursor. Only
            // takeSingleDownedLoot moves real items.
            lootFromDisplaySlot(slotIndex);
            return;
        }

        // Player inventory and hotbar use normal ChestMenu logic.
        super.clicked(slotIndex, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Loot area = our local display container -> take the matching victim slot.
        if (index >= 0 && index < lootSlotCount) {
            // Shift-clicks in the player inventory also fall through to EMPTY, so nothing there
            // moves either.
            lootFromDisplaySlot(index);
        }
        // Shift-clicks never move stacks within the menu itself
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click never gathers the display copies onto the cursor
        return slot.index >= lootSlotCount && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the intended attacker may keep the menu, and only while the victim
        // can still be looted by them.
        return player == attacker
                && livesManager.canOpenDownedLoot(
                        attacker,
                        victim,
                        expectedAttacker,
                        requiredTicksDown,
                        false
                );
    }

    /**
     * Asks the lives manager to move the item from the victim slot behind the
     * clicked display slot to the attacker, and closes the menu if it did.
     */
    private void lootFromDisplaySlot(int slotIndex) {
        // This skips the padding slots beyond the lootable list, which have no victim slot behind
        // them.
        if (slotIndex < 0 || slotIndex >= victimSlots.size()) {
            return;
        }

        int victimSlot = victimSlots.get(slotIndex);
        if (livesManager.takeSingleDownedLoot(
                attacker,
                victim,
                expectedAttacker,
                requiredTicksDown,
                victimSlot
        )) {
            // The display copies are not refreshed after a take. Closing keeps stale items from
            // staying on screen.
            attacker.closeContainer();
        }
    }

    private static MenuType<?> menuType(int rows) {
        return switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            // This covers 5 rows, since rowCount never returns more than 5.
            default -> MenuType.GENERIC_9x5;
        };
    }

    private static int rowCount(List<Integer> victimSlots) {
        // (n + 8) / 9 is ceiling division, limited to 1 to 5 rows. For example, 0 slots gives 1
        // row, 10 gives 2 and 50 gives 5.
        return Math.max(1, Math.min(5, (victimSlots.size() + 8) / 9));
    }

    private static SimpleContainer createDisplay(ServerPlayer victim, List<Integer> victimSlots) {
        SimpleContainer container = new SimpleContainer(rowCount(victimSlots) * 9);
        for (int i = 0; i < victimSlots.size(); i++) {
            // Copies keep the display from sharing stacks with the victim. Changes to a display
            // slot never touch the real inventory.
            container.setItem(i, victim.getInventory().getItem(victimSlots.get(i)).copy());
        }
        return container;
    }

    /**
     * Victim inventory indexes in ascending order. Position i in the list backs display slot i.
     */
    public static List<Integer> collectLootableSlots(ServerPlayer victim) {
        List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < victim.getInventory().getContainerSize(); slot++) {
            if (LivesManager.isLootableSlot(slot, victim.getInventory())) {
                slots.add(slot);
            }
        }
        return slots;
    }
}
