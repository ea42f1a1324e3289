// Stand-in for the Bukkit API (shared/STANDIN.md): numbered slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	InventoryHolder getHolder();

	int getSize();

	/** The stack in the slot itself, null when the slot is empty (no stack, AIR, or amount 0). */
	ItemStack getItem(int index);

	/** Puts this very stack in the slot; null or AIR empties it. */
	void setItem(int index, ItemStack item);

	/** The first empty slot, -1 when none is. */
	int firstEmpty();

	/** Adds copies, first onto similar stacks up to the max stack size, then into empty slots; returns what did not fit. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
