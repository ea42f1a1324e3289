// Stand-in for the Bukkit API (shared/STANDIN.md): a stack of items with its meta, compared by type, amount and meta.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	private static final ItemMeta NO_META = new ItemMeta();

	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/** A plain copy of the stack (a subclass becomes a plain ItemStack). */
	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount);
		meta = stack.meta == null ? null : stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** A copy of the meta (a SkullMeta for a PLAYER_HEAD), null for AIR. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		return meta != null ? meta.clone() : type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	/** Same type and meta, whatever the amounts. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && stack.type == type && meta().equals(stack.meta());
	}

	private ItemMeta meta() {
		return meta == null ? NO_META : meta;
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack stack = (ItemStack) super.clone();
			stack.meta = meta == null ? null : meta.clone();
			return stack;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, meta());
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + "}";
	}

	/** Serialized as a plain ItemStack, so menu buttons (subclasses) serialize without their menus. */
	protected Object writeReplace() {
		return getClass() == ItemStack.class ? this : new ItemStack(this);
	}
}
