// Stand-in for the Bukkit API (shared/STANDIN.md): a player known by UUID, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean isOnline();

	Player getPlayer();
}
