/*
 * Builds display items: the constructor sets the name and, when given, the lore on a fresh stack.
 * setTexture can then give a player head a skin from a texture hash. It returns this, so it chains
 * straight after the constructor.
 */
package net.jallelia.fishingbonus.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class ItemBuilderUtils extends ItemStack {

	public ItemBuilderUtils(Material material, String name, String... lore) {
		super(material);
		ItemMeta meta = getItemMeta();
		meta.setDisplayName(name);
		// An empty lore array leaves the lore unset instead of setting an empty list.
		if (lore.length > 0) {
			meta.setLore(Arrays.asList(lore));
		}
		setItemMeta(meta);
	}

	/**
	 * Gives a PLAYER_HEAD the skin with this texture hash. The profile's UUID comes from the hash,
	 * so the same hash gives equal heads.
	 */
	public ItemBuilderUtils setTexture(String hash) {
		// Needs an item whose meta is a SkullMeta, such as PLAYER_HEAD; any other item fails this
		// cast with ClassCastException.
		SkullMeta meta = (SkullMeta) getItemMeta();
		PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(hash.getBytes(StandardCharsets.UTF_8)));
		try {
			profile.getTextures().setSkin(new URL("http://textures.minecraft.net/texture/" + hash));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		meta.setOwnerProfile(profile);
		setItemMeta(meta);
		return this;
	}
}
