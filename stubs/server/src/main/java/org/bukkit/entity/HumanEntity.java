// Stand-in for the Bukkit API (shared/STANDIN.md): a human with an inventory and an open menu.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends InventoryHolder {
	String getName();

	@Override
	PlayerInventory getInventory();

	/** Closes the menu open before, then opens this one (a real server returns the view). */
	void openInventory(Inventory inventory);

	void closeInventory();
}
