// Stand-in for MythicMobs' BukkitAPIHelper (shared/STANDIN.md): looks mobs up and spawns them in the stand-in world.
package io.lumine.xikage.mythicmobs.api.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.Location;

import io.lumine.xikage.mythicmobs.mobs.MobManager;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

public class BukkitAPIHelper {
	private final MobManager mobManager;

	public BukkitAPIHelper(MobManager mobManager) {
		this.mobManager = mobManager;
	}

	public MythicMob getMythicMob(String internalName) {
		return mobManager.getMythicMob(internalName);
	}

	public void spawnMythicMob(String internalName, Location location, int level) {
		MythicMob mob = getMythicMob(internalName);
		if (mob == null) {
			throw new IllegalArgumentException("Unknown mythic mob '" + internalName + "'");
		}
		spawnMythicMob(mob, location, level);
	}

	/**
	 * This stub spawns no entity and only logs a line, unlike MythicMobs, which spawns the mob in
	 * the world.
	 */
	public void spawnMythicMob(MythicMob mob, Location location, int level) {
		Bukkit.getLogger().info("[MythicMobs] Spawned " + mob.getInternalName() + " (Lv." + level + ") at "
				+ location.getX() + "," + location.getY() + "," + location.getZ());
	}
}
