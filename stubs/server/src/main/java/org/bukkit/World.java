// Stand-in for the Bukkit API (shared/STANDIN.md): the world items are dropped into.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {
	/** A real server returns the dropped Item entity; nobody here uses it. */
	void dropItem(Location location, ItemStack item);
}
