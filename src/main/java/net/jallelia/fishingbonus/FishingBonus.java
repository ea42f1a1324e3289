/*
 * Bukkit plugin entry point that prepares the config, the command and the event listeners, and
 * loads stored bonus items on enable and saves them on disable. Mob data is loaded and saved only
 * when the MythicMobs plugin is present and enabled. That check sets the static hasMythicMob flag,
 * so it must run before anything that reads the flag. Inventory events are sent on to any
 * inventory holder that implements UI.
 */
package net.jallelia.fishingbonus;

import net.jallelia.fishingbonus.command.Commands;
import net.jallelia.fishingbonus.listener.EventListener;
import net.jallelia.fishingbonus.listener.MythicMobListener;
import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.UI;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class FishingBonus extends JavaPlugin {

	/**
	 * Set to true only in onEnable when hookPlugin succeeds; it then decides whether mob data is
	 * loaded, saved and mentioned in the console messages.
	 */
	public static boolean hasMythicMob = false;
	
	private static FishingBonus instance;
	
	// Time at which onEnable started, used for the startup duration message
	private long enableStart;
	
	@Override
	public void onEnable() {
		// Taken first so the duration shown by sendEnable covers every setup step up to that call.
		enableStart = System.currentTimeMillis();
		instance = this;
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(new EventListener(), this);
		getCommand("fishing").setExecutor(new Commands(this));
		cancelUI();
		
		// The flag must be set before sendEnable and the mob loading below, because both read it.
		if(hookPlugin("MythicMobs")) {
			hasMythicMob = true;
			Bukkit.getPluginManager().registerEvents(new MythicMobListener(), this);
		}
		
		// Called before the Storage loads, so the reported time does not include them.
		sendEnable();
		Storage.loadItems();
		if(hasMythicMob) {
			Storage.loadMobs();
		}
	}
	
	@Override
	public void onDisable() {
		// UI is disconnected before saving, and mobs are saved only under the same flag that
		// decided whether they were loaded.
		Storage.disconnectUI();
		sendDisable();
		Storage.saveItems();
		if(hasMythicMob) {
			Storage.saveMobs();
		}
	}
	
	public static FishingBonus getInstance() {
		return instance;
	}

	/**
	 * Registers three listeners that pass click, close and open events to the inventory's holder
	 * when it is a UI. Exceptions are caught and printed, so a failing UI handler does not
	 * propagate into the event dispatch.
	 */
	public void cancelUI() {
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onClick(InventoryClickEvent e) {
				// Clicks with no current item, such as on an empty slot, are not forwarded.
				if(e.getCurrentItem() == null) {
					return;
				}
				Inventory inv = e.getClickedInventory();
				try {
					if(inv.getHolder() != null && inv.getHolder() instanceof UI) {
						((UI)inv.getHolder()).onClick(e);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}, this);
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onClose(InventoryCloseEvent e) {
				Inventory inv = e.getInventory();
				try {
					if(inv.getHolder() != null && inv.getHolder() instanceof UI) {
						((UI)inv.getHolder()).onClose(e);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}, this);
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onOpen(InventoryOpenEvent e) {
				Inventory inv = e.getInventory();
				try {
					if(inv.getHolder() != null && inv.getHolder() instanceof UI) {
						((UI)inv.getHolder()).onOpen(e);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}, this);
	}
	
	/**
	 * Returns true only when the named plugin is both installed and enabled, and logs the reason
	 * otherwise; a null name returns false without logging.
	 */
	public boolean hookPlugin(String name) {
		if(name == null) {
			return false;
		}
		if(Bukkit.getPluginManager().getPlugin(name) == null) {
			Bukkit.getLogger().info("[FishingBonus] Could not hook into '" + name + "', plugin not found.");
			return false;
		}
		if(!Bukkit.getPluginManager().getPlugin(name).isEnabled()) {
			Bukkit.getLogger().info("[FishingBonus] Could not hook into '" + name + "', plugin is disabled.");
			return false;
		}
		return true;
	}
	
	/**
	 * Lines starting with § are Minecraft colour codes in console output.
	 */
	public void sendEnable() {
		long time = System.currentTimeMillis() - enableStart;
		Bukkit.getConsoleSender().sendMessage(" ");
		Bukkit.getConsoleSender().sendMessage("   §5___  §3__");
		Bukkit.getConsoleSender().sendMessage("  §5|__  §3|__)   §2FishingBonus §bv" + getDescription().getVersion());
		Bukkit.getConsoleSender().sendMessage("  §5|    §3|__)   §8Running on Spigot - Paper");
		Bukkit.getConsoleSender().sendMessage(" ");
		
		if(hasMythicMob) {
			Bukkit.getConsoleSender().sendMessage("§7[FishingBonus] Hooking into MythicMobs...");
		}
		Bukkit.getConsoleSender().sendMessage("§7[FishingBonus] Loading configuration...");
		Bukkit.getConsoleSender().sendMessage("§7[FishingBonus] Loading bonus item(s)...");
		if(hasMythicMob) {
			Bukkit.getConsoleSender().sendMessage("§7[FishingBonus] Loading mythic mob(s)...");
		}
		Bukkit.getConsoleSender().sendMessage("§7[FishingBonus] Generating UI...");
		Bukkit.getConsoleSender().sendMessage("§7[FishingBonus] Enable successfully. (took " + time + "ms)");
	}
	
	/**
	 * Only logs; the actual saving happens afterwards in onDisable.
	 */
	public void sendDisable() {
		Bukkit.getLogger().info("[FishingBonus] Saving configuration...");
		Bukkit.getLogger().info("[FishingBonus] Saving bonus item(s)...");
		if(hasMythicMob) {
			Bukkit.getLogger().info("[FishingBonus] Saving mythic mob(s)...");
		}
		Bukkit.getLogger().info("[FishingBonus] Closing all UI...");
	}
}
