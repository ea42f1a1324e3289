package net.jallelia.fishingbonus.utils;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

/**
 * An item in a menu with its own click handler. The menu's inventory holds the plain stack, so
 * what a player takes out or a menu reads back is never this object.
 */
public class UIItemStack {

	private ItemStack item;

	public UIItemStack(Material material, String name) {
		this(new ItemBuilderUtils(material, name));
	}

	public UIItemStack(Material material) {
		this(new ItemStack(material));
	}

	public UIItemStack(ItemStack item) {
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}

	public void onClick(InventoryClickEvent e) {
	}

	public void onClose(InventoryCloseEvent e) {
	}
}
