// Stand-in for the Bukkit API (shared/STANDIN.md): display name and lore of an item stack.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private String displayName;
	private List<String> lore;

	public boolean hasDisplayName() {
		return displayName != null && !displayName.isEmpty();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasLore() {
		return lore != null;
	}

	/** A copy of the lore, null when there is none. */
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	/** Null or an empty list removes the lore. */
	public void setLore(List<String> lines) {
		lore = lines == null || lines.isEmpty() ? null : new ArrayList<>(lines);
	}

	/** The head's skin texture, part of equality; only a SkullMeta has one. */
	String skin() {
		return null;
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta meta = (ItemMeta) super.clone();
			meta.lore = lore == null ? null : new ArrayList<>(lore);
			return meta;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
				&& Objects.equals(skin(), m.skin());
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, skin());
	}
}
