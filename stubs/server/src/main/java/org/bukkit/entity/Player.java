// Stand-in for the Bukkit API (shared/STANDIN.md): an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
	void playSound(Location location, Sound sound, float volume, float pitch);

	Location getLocation();

	World getWorld();

	void giveExp(int amount);
}
