// Stand-in for the Bukkit API (shared/STANDIN.md): what owns an inventory (a plug-in menu).
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
