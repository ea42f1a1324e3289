/*
 * Turns an ItemStack into Base64 text through Bukkit's object streams and back again, so text from
 * toBase64 given to fromBase64 rebuilds the item.
 */
package net.jallelia.fishingbonus.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Stores items as text (the itemSerial of items.yml).
 */
public class ItemWrapper {

	public static String toBase64(ItemStack item) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream at the end of the try flushes it, so toByteArray below reads the
		// whole written object.
		try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
			out.writeObject(item);
		} catch (IOException e) {
			throw new IllegalStateException("Could not encode item " + item, e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * Null when the text is not an encoded item.
	 */
	public static ItemStack fromBase64(String data) {
		// Bad Base64, a null string, an unreadable stream or an object that is not an ItemStack
		// all fall into the catch and give null.
		try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
			return (ItemStack) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
