// Stand-in for the Bukkit API (shared/STANDIN.md): what Bukkit's facade asks of the server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only these methods; Bukkit's Server interface has many more.
 */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	Logger getLogger();

	ConsoleCommandSender getConsoleSender();

	Player getPlayer(UUID id);

	OfflinePlayer getOfflinePlayer(UUID id);

	Collection<? extends Player> getOnlinePlayers();

	Inventory createInventory(InventoryHolder holder, int size, String title);

	PlayerProfile createPlayerProfile(UUID id);
}
