package net.jallelia.fishingbonus.utils;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Base of every menu. FishingBonus.cancelUI routes the click, open and close events of its
 * inventory here.
 */
public abstract class UI implements InventoryHolder {

	private Inventory inventory;
	private HashMap<Integer, UIItemStack> items = new HashMap<>();

	public UI(int size, String title) {
		inventory = Bukkit.createInventory(this, size, title);
	}

	public abstract void onOpen(InventoryOpenEvent e);

	public abstract void onClose(InventoryCloseEvent e);

	/**
	 * Hands the click to the item set in the clicked slot.
	 */
	public void onClick(InventoryClickEvent e) {
		UIItemStack item = items.get(e.getSlot());
		if (item != null) {
			item.onClick(e);
		}
	}

	public void setItem(int slot, UIItemStack item) {
		items.put(slot, item);
		inventory.setItem(slot, item.getItem());
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
