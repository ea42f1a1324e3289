/*
 * Formats text for players and checks names and numbers typed in commands or chat. The checks
 * report through message, which turns '&' codes into colours. The spawn-amount and mob-level
 * limits come from the FishingBonus plugin's config on every call. The duplicate checks look up
 * keys in Storage's item and mob maps.
 */
package net.jallelia.fishingbonus.utils;

import io.lumine.xikage.mythicmobs.MythicMobs;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.jallelia.fishingbonus.storage.Storage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Text helpers and the input checks. Each check returns true and tells the player why when the
 * value is refused.
 */
public class StringUtils {

	public static void message(Player p, String text) {
		p.sendMessage(color(text));
	}

	public static String color(String text) {
		// Only an '&' followed by a valid colour or format code is converted; any other '&' is
		// left as it is.
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * "GRASS_BLOCK" gives "Grass Block".
	 */
	public static String format(String text) {
		StringBuilder sb = new StringBuilder();
		// The text is lowercased before splitting. Empty pieces from doubled, leading or trailing
		// underscores are skipped, so "__A__B" gives "A B".
		for (String word : text.toLowerCase().split("_")) {
			if (word.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}

	/**
	 * The display name, else the material's name. An empty hand (AIR, no meta) gives "Air".
	 */
	public static String formatItemName(ItemStack item) {
		// A null item gives the empty string rather than a name.
		if (item == null)
			return "";
		ItemMeta meta = item.getItemMeta();
		if (meta != null && meta.hasDisplayName())
			return meta.getDisplayName();
		return format(item.getType().name());
	}

	/**
	 * One decimal, half up: 12.25 gives 12.3.
	 */
	public static double roundDouble(double value) {
		// BigDecimal.valueOf starts from the double's shortest decimal text, so 1.15 rounds half
		// up to 1.2. Rounding its exact binary value, just under 1.15, would give 1.1.
		return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	public static void removeByName(String name, Player p) {
		// Drops that registry name's entry from Storage.itemList; the player argument is not used.
		Storage.itemList.remove(name);
	}

	public static boolean checkLength(String name, Player p) {
		// Both bounds are inclusive: 3 and 16 characters pass, 2 and 17 are refused.
		if (name.length() < 3 || name.length() > 16) {
			message(p, "\u2022 &cRegistry name must be &63 &cto &616 &ccharacters long.");
			return true;
		}
		return false;
	}

	public static boolean checkForSpecialCharacters(String name, Player p) {
		// Only ASCII letters, digits and underscore pass, so "ab-c" is refused; the length is
		// checked by checkLength.
		if (!name.matches("[A-Za-z0-9_]*")) {
			message(p, "\u2022 &cName may only contain letters, numbers and &6_&c.");
			return true;
		}
		return false;
	}

	public static boolean checkForWhiteSpace(String name, Player p) {
		// A space or tab inside the name, as in "a b", refuses it.
		if (name.matches(".*\\s.*")) {
			message(p, "\u2022 &cName must not contain white space.");
			return true;
		}
		return false;
	}

	public static boolean checkRegistryName(String name, Player p) {
		// Taken means the name is already a key of Storage.itemList.
		if (Storage.itemList.containsKey(name)) {
			message(p, "\u2022 &cRegistry name &6" + name + " &cis already taken.");
			return true;
		}
		return false;
	}

	public static boolean checkNumberRange(double chance, Player p) {
		// Inclusive: 0 and 100 pass, 100.1 is refused.
		if (chance < 0 || chance > 100) {
			message(p, "\u2022 &cChance must be between &60 &cand &6100&c.");
			return true;
		}
		return false;
	}

	public static boolean checkStackSize(int amount, Player p) {
		// Inclusive: 1 and 64 pass, 65 is refused.
		if (amount < 1 || amount > 64) {
			message(p, "\u2022 &cAmount must be between &61 &cand &664&c.");
			return true;
		}
		return false;
	}

	public static boolean checkSpawnAmount(int amount, Player p) {
		// Falls back to 64 when maxSpawnAmount is absent. Reading on each call means the limit
		// follows the plugin's current config.
		int max = getConfig().getInt("maxSpawnAmount", 64);
		if (amount < 1 || amount > max) {
			message(p, "\u2022 &cSpawn amount must be between &61 &cand &6" + max + "&c.");
			return true;
		}
		return false;
	}

	public static boolean checkLevelLimit(int level, Player p) {
		// Falls back to 30 when maxLevelLimit is absent.
		int max = getConfig().getInt("maxLevelLimit", 30);
		if (level < 1 || level > max) {
			message(p, "\u2022 &cMob level must be between &61 &cand &6" + max + "&c.");
			return true;
		}
		return false;
	}

	public static boolean checkMobExist(String name, Player p) {
		if (Storage.mobsList.containsKey(name)) {
			message(p, "\u2022 &cMythic mob &6" + name + " &cis already added.");
			return true;
		}
		return false;
	}

	/**
	 * For a mob rename: the new name must be a loaded MythicMobs type not listed yet.
	 */
	public static boolean checkMobName(String name, Player p) {
		// getMythicMob gives null for a name no loaded MythicMobs type has. The duplicate check
		// runs only for an existing type, so the player sees at most one of the two messages.
		if (MythicMobs.inst().getMobManager().getMythicMob(name) == null) {
			message(p, "\u2022 &cCould not found mythic mob with name &6" + name);
			return true;
		}
		return checkMobExist(name, p);
	}

	private static FileConfiguration getConfig() {
		// Looks the plugin up by its registered name on each call instead of keeping a reference.
		return Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
	}
}
