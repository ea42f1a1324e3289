/*
 * Holds the plugin's shared in-memory state as public static maps. There are two kinds: the
 * configured bonus items and mythic mobs, keyed by name, and per-player maps keyed by player UUID
 * that record which item or mob menu each player has open, with its context values.
 * saveItems/loadItems and saveMobs/loadMobs move the two definition maps to and from YAML files
 * under plugins/FishingBonus. In those files each top-level key is a name, and its child fields
 * hold the attributes, the creator UUID and a date string. disconnectUI closes every tracked menu
 * and hands back any item held in a replacement view or replacement confirmation.
 */
package net.jallelia.fishingbonus.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import net.jallelia.fishingbonus.inventory.ItemsBrowserUI;
import net.jallelia.fishingbonus.inventory.ItemsEditorUI;
import net.jallelia.fishingbonus.inventory.ItemsOptionUI;
import net.jallelia.fishingbonus.inventory.ItemsReplacementUI;
import net.jallelia.fishingbonus.inventory.confirmation.DeleteConfirm;
import net.jallelia.fishingbonus.inventory.confirmation.ReplaceConfirm;
import net.jallelia.fishingbonus.mobinventory.MobsBrowserUI;
import net.jallelia.fishingbonus.mobinventory.MobsEditorUI;
import net.jallelia.fishingbonus.mobinventory.MobsOptionUI;
import net.jallelia.fishingbonus.utils.Pair;
import net.jallelia.fishingbonus.utils.Triple;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Storage {
	/**
	 * Value layout, as saveItems writes it: inner triple of (itemSerial string, dropChance,
	 * amount), then the creator UUID, then the date string.
	 */
	public static HashMap<String, Triple<Triple<String, Double, Integer>, UUID, String>> itemList = new HashMap<>();
	/**
	 * Value layout, as saveMobs writes it: inner triple of (spawnChance, spawnAmount, mobLevel),
	 * then the adding player's UUID, then the date string.
	 */
	public static HashMap<String, Triple<Triple<Double, Integer, Integer>, UUID, String>> mobsList = new HashMap<>();
	/**
	 * The maps from here through mdc are keyed by player UUID, and disconnectUI walks every one of
	 * their key sets to close that player's inventory.
	 */
	public static HashMap<UUID, Pair<ItemsBrowserUI, Integer>> itemStorage = new HashMap<>();
	public static HashMap<UUID, Triple<ItemsEditorUI, Pair<String, Triple<String, Double, Integer>>, Integer>> ieu = new HashMap<>();
	public static HashMap<UUID, Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer>> iou = new HashMap<>();
	public static HashMap<UUID, Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer>> iru = new HashMap<>();
	public static HashMap<UUID, Triple<DeleteConfirm, Pair<String, Triple<String, Double, Integer>>, Integer>> dc = new HashMap<>();
	public static HashMap<UUID, Triple<ReplaceConfirm, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer>> rc = new HashMap<>();

	public static HashMap<UUID, Triple<MobsBrowserUI, Integer, Integer>> mmu = new HashMap<>();
	public static HashMap<UUID, Triple<MobsEditorUI, Pair<Integer, Integer>, Pair<String, Triple<Double, Integer, Integer>>>> meu = new HashMap<>();
	public static HashMap<UUID, Triple<MobsOptionUI, Pair<Integer, Integer>, String>> mou = new HashMap<>();
	public static HashMap<UUID, Triple<MobsOptionUI.MobDeleteConfirm, Pair<Integer, Integer>, String>> mdc = new HashMap<>();

	/**
	 * No method in this class reads or clears renameList or mobRename.
	 */
	public static HashMap<UUID, Triple<String, Integer, Triple<String, Double, Integer>>> renameList = new HashMap<>();
	public static HashMap<UUID, Triple<String, Pair<Integer, Integer>, Triple<Double, Integer, Integer>>> mobRename = new HashMap<>();
	
	/**
	 * Writes itemList to items.yml, replacing the file's previous contents.
	 */
	public static void saveItems() {
		File file = new File("plugins/FishingBonus/items.yml");
		
		// The old file is deleted and recreated empty, so names removed from itemList do not
		// survive in the new file. If createNewFile fails, only a stack trace is printed and the
		// method carries on.
		if (file.exists())
			file.delete();
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// With an empty map the method returns here, which leaves items.yml as an empty file.
		if (itemList.size() < 1) {
			Bukkit.getLogger().info("[FishingBonus] No bonus item(s) is saved.");
			return;
		}
		
		for (String key : itemList.keySet()) {
			Triple<Triple<String, Double, Integer>, UUID, String> items = itemList.get(key);
			if (items == null)
				continue;
			
			config.set(key+".itemSerial", items.getFirst().getFirst());
			config.set(key+".dropChance", items.getFirst().getSecond());
			config.set(key+".amount", items.getFirst().getThird());
			// Each entry needs a non-null creator, because toString is called on it directly.
			config.set(key+".creator", items.getSecond().toString());
			config.set(key+".date", items.getThird());
			try {
				// The save runs once per entry, and each call rewrites the whole document built so
				// far. After the final entry, the file holds every entry.
				config.save(file);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Bukkit.getLogger().info(new StringBuilder("[FishingBonus] Saved ").append(itemList.size()).append(" bonus item(s).").toString());	
	}
	
	/**
	 * Merges items.yml into itemList without clearing the map first. Entries already in memory
	 * that are absent from the file stay as they are.
	 */
	public static void loadItems() {
		File file = new File("plugins/FishingBonus/items.yml");
		
		if (!file.exists()) {
			Bukkit.getLogger().severe("[FishingBonus] Could not load item(s) due to no 'items.yml' found!");
			return;
		}
		
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		if (config.getKeys(false).isEmpty()) {
			Bukkit.getLogger().info("[FishingBonus] No bonus item(s) is loaded.");
			return;
		}
		
		// getKeys(false) returns only top-level keys, so each key is one registry name.
		for (String regName: config.getKeys(false)) {
			if (regName == null)
				continue;
			
			// An entry without a creator, or whose creator is not a UUID, is skipped and logged.
			String uuid = config.getString(regName + ".creator");
			if (uuid == null) {
				Bukkit.getLogger().severe(new StringBuilder("[FishingBonus] Cannot load item with registry name '").append(regName).append("' because creator's UUID is null !").toString());
				Bukkit.getLogger().severe("[FishingBonus] Please delete or add creator and date by manually in config then reload again.");
				continue;
			}
			UUID creator;
			try {
				creator = UUID.fromString(uuid);
			} catch (IllegalArgumentException e) {
				Bukkit.getLogger().severe(new StringBuilder("[FishingBonus] Cannot load item with registry name '").append(regName).append("' because creator's UUID is not valid !").toString());
				continue;
			}
			
			// Reusing the existing Triple updates an already-present entry in place, so any holder
			// of that object sees the new values. An unknown name gets a fresh Triple.
			Triple<Triple<String, Double, Integer>, UUID, String> items = itemList.getOrDefault(regName, new Triple<>());
			Triple<String, Double, Integer> itemsAttr = new Triple<>();
			// Missing fields fall back to the configuration defaults: null for itemSerial and
			// date, 0.0 for dropChance, and 0 for amount.
			itemsAttr.setFirst(config.getString(regName + ".itemSerial"));
			itemsAttr.setSecond(config.getDouble(regName + ".dropChance"));
			itemsAttr.setThird(config.getInt(regName + ".amount"));
			items.setFirst(itemsAttr);
			items.setSecond(creator);
			items.setThird(config.getString(regName + ".date"));
			itemList.put(regName, items);
		}
		// The count is the size of the whole map, so it also includes entries that were in memory
		// before the load. For example, 3 existing entries plus 2 new names from the file logs
		// "Loaded 5".
		Bukkit.getLogger().info(new StringBuilder("[FishingBonus] Loaded ").append(itemList.size()).append(" bonus item(s).").toString());
	}
	
	/**
	 * Mirrors saveItems for mobsList and mythicmobs.yml, storing the creator under addBy rather
	 * than creator.
	 */
	public static void saveMobs() {
		File file = new File("plugins/FishingBonus/mythicmobs.yml");
		
		if (file.exists())
			file.delete();
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// An empty map returns here, leaving mythicmobs.yml as an empty file.
		if (mobsList.size() < 1) {
			Bukkit.getLogger().info("[FishingBonus] No mythic mob(s) is saved.");
			return;
		}
		
		for (String key : mobsList.keySet()) {
			Triple<Triple<Double, Integer, Integer>, UUID, String> mobsAttr = mobsList.get(key);
			if (mobsAttr == null)
				continue;
			
			config.set(key+".spawnChance", mobsAttr.getFirst().getFirst());
			config.set(key+".spawnAmount", mobsAttr.getFirst().getSecond());
			config.set(key+".mobLevel", mobsAttr.getFirst().getThird());
			// Each mob entry must have a non-null adder UUID, because toString is called on it.
			config.set(key+".addBy", mobsAttr.getSecond().toString());
			config.set(key+".date", mobsAttr.getThird());
			try {
				// As with items, the whole document is written again after each entry is added.
				config.save(file);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Bukkit.getLogger().info(new StringBuilder("[FishingBonus] Saved ").append(mobsList.size()).append(" mythic mob(s).").toString());
	}
	
	/**
	 * Merges mythicmobs.yml into mobsList using the same rules as loadItems: a missing file or no
	 * top-level keys leaves the map untouched, and entries are updated in place.
	 */
	public static void loadMobs() {
		File file = new File("plugins/FishingBonus/mythicmobs.yml");
		
		if (!file.exists()) {
			Bukkit.getLogger().severe("[FishingBonus] Could not load mythic mob(s) due to no 'mythicmobs.yml' found!");
			return;
		}
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		if (config.getKeys(false).isEmpty()) {
			Bukkit.getLogger().info("[FishingBonus] No mythic mob(s) is loaded.");
			return;
		}
		
		for (String regName: config.getKeys(false)) {
			if (regName == null)
				continue;
			
			// A mob entry is skipped with a log message when addBy is missing or is not a valid
			// UUID.
			String uuid = config.getString(regName + ".addBy");
			if (uuid == null) {
				Bukkit.getLogger().severe(new StringBuilder("[FishingBonus] Cannot load mythic mob with internal name '").append(regName).append("' because creator's UUID is null !").toString());
				Bukkit.getLogger().severe("[FishingBonus] Please delete or add creator and date by manually in config then reload again.");
				continue;
			}
			UUID addBy;
			try {
				addBy = UUID.fromString(uuid);
			} catch (IllegalArgumentException e) {
				Bukkit.getLogger().severe(new StringBuilder("[FishingBonus] Cannot load mythic mob with internal name '").append(regName).append("' because creator's UUID is not valid !").toString());
				continue;
			}
			Triple<Triple<Double, Integer, Integer>, UUID, String> items = mobsList.getOrDefault(regName, new Triple<>());
			Triple<Double, Integer, Integer> triple = new Triple<>();
			// Absent numeric fields read as 0.0 or 0, and an absent date reads as null.
			triple.setFirst(config.getDouble(regName + ".spawnChance"));
			triple.setSecond(config.getInt(regName + ".spawnAmount"));
			triple.setThird(config.getInt(regName + ".mobLevel"));
			items.setFirst(triple);
			items.setSecond(addBy);
			items.setThird(config.getString(regName + ".date"));
			mobsList.put(regName, items);
		}
		Bukkit.getLogger().info(new StringBuilder("[FishingBonus] Loaded ").append(mobsList.size()).append(" mythic mob(s).").toString());
	}
	
	/**
	 * Closes the open menu of every player tracked in the per-player UI maps. Each key is expected
	 * to belong to an online player, because the result of Bukkit.getPlayer is used without a
	 * check.
	 */
	public static void disconnectUI() {
		Player p;
		// These variables are declared once and reused across all of the loops below.
		Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple;
		UUID u;
		
		if (itemStorage.size() > 0) {
			for (Iterator<UUID> i = itemStorage.keySet().iterator(); i.hasNext(); ) {
				u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}
		
		if (ieu.size() > 0) {
			for (Iterator<UUID> i = ieu.keySet().iterator(); i.hasNext(); ) {
				 u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}
		
		if (iou.size() > 0) {
			for (Iterator<UUID> i = iou.keySet().iterator(); i.hasNext(); ) {
				 u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}
		
		// Unlike the plain close loops, the replacement view may hold an item the player put in.
		// That item is given back after the inventory is closed.
		if (iru.size() > 0) {
			for (Iterator<UUID> i = iru.keySet().iterator(); i.hasNext(); ) {
				 u = i.next();
				 if (u == null)
					 continue;
				 
				triple = iru.get(u);
				 if (triple == null)
					 continue;
				p = Bukkit.getPlayer(u);
				p.closeInventory();
				
				// The item is read from slot 13 of the view's own inventory object, which is still
				// readable after the player's view has been closed.
				ItemStack input = triple.getFirst().getInventory().getItem(13);
				if (input == null)
					continue;
				
				// firstEmpty returns -1 when no storage slot is free. In that case the item is
				// dropped at the player's location instead of being added to the inventory.
				if (p.getInventory().firstEmpty() == -1)
					p.getWorld().dropItem(p.getLocation(), input);
				else
					p.getInventory().addItem(input);
			}
		}
		
		if (dc.size() > 0) {
			for (Iterator<UUID> i = dc.keySet().iterator(); i.hasNext(); ) {
				u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}
		
		// The replacement confirmation carries its ItemStack in the middle element of its context
		// triple. That stack is returned the same way as in the replacement view.
		Triple<ReplaceConfirm, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> t;
		if (rc.size() > 0) {
			for (Iterator<UUID> i = rc.keySet().iterator(); i.hasNext(); ) {
				 u = i.next();
				 if (u == null)
					 continue;
				 
				 t = rc.get(u);
				 if (t == null)
					 continue;
				p = Bukkit.getPlayer(u);
				p.closeInventory();
				// A confirmation with no carried ItemStack only has its inventory closed.
				if (t.getSecond().getSecond() == null)
					continue;
				
				if (p.getInventory().firstEmpty() == -1)
					p.getWorld().dropItem(p.getLocation(), t.getSecond().getSecond());
				else
					p.getInventory().addItem(t.getSecond().getSecond());
			}
		}

		// The four mob menu maps follow. Each one only closes the player's inventory and returns
		// no items.
		if (mmu.size() > 0) {
			for (Iterator<UUID> i = mmu.keySet().iterator(); i.hasNext(); ) {
				u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}

		if (meu.size() > 0) {
			for (Iterator<UUID> i = meu.keySet().iterator(); i.hasNext(); ) {
				u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}

		// Players in the mob delete confirmation are handled before those in the mob option menu.
		if (mdc.size() > 0) {
			for (Iterator<UUID> i = mdc.keySet().iterator(); i.hasNext(); ) {
				u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}

		if (mou.size() > 0) {
			for (Iterator<UUID> i = mou.keySet().iterator(); i.hasNext(); ) {
				u = i.next();
				p = Bukkit.getPlayer(u);
				p.closeInventory();
			}
		}
		
	}

}
