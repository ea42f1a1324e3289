// Stand-in for the Bukkit API (shared/STANDIN.md): a player's 36 slots; the main hand is slot 0.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
	/** The held stack itself, so changing its amount changes the hand; an AIR stack when the hand is empty. */
	ItemStack getItemInMainHand();
}
