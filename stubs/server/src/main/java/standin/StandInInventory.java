// Stand-in Minecraft server (shared/STANDIN.md): a menu's or a player's inventory.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInInventory implements Inventory {
	/** A player's inventory: 36 slots, the main hand is slot 0. */
	static class OfPlayer extends StandInInventory implements PlayerInventory {
		OfPlayer(InventoryHolder player) {
			super(player, 36, "inventory");
		}

		@Override
		public ItemStack getItemInMainHand() {
			ItemStack hand = getItem(0);
			return hand != null ? hand : new ItemStack(Material.AIR);
		}
	}

	final String title;
	private final InventoryHolder holder;
	private final ItemStack[] items;

	StandInInventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		this.items = new ItemStack[size];
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		ItemStack item = items[index];
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
	}

	@Override
	public void setItem(int index, ItemStack item) {
		// Keeps the given stack object itself, so later changes to it show in the slot; a Bukkit
		// inventory stores a copy.
		items[index] = item;
	}

	@Override
	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) {
			if (getItem(i) == null) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < add.length; n++) {
			int rest = add[n].getAmount();
			int max = add[n].getMaxStackSize();
			for (int i = 0; i < items.length && rest > 0; i++) {
				ItemStack item = getItem(i);
				if (item != null && item.isSimilar(add[n]) && item.getAmount() < max) {
					int moved = Math.min(rest, max - item.getAmount());
					item.setAmount(item.getAmount() + moved);
					rest -= moved;
				}
			}
			for (int i = 0; i < items.length && rest > 0; i++) {
				if (getItem(i) == null) {
					items[i] = copy(add[n], Math.min(rest, max));
					rest -= items[i].getAmount();
				}
			}
			if (rest > 0) {
				left.put(n, copy(add[n], rest));
			}
		}
		return left;
	}

	private static ItemStack copy(ItemStack item, int amount) {
		ItemStack copy = new ItemStack(item);
		copy.setAmount(amount);
		return copy;
	}
}
