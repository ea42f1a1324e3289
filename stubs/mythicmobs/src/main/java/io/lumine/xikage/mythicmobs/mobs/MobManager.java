// Stand-in for MythicMobs' MobManager (shared/STANDIN.md): the mob types read from Mobs/*.yml.
package io.lumine.xikage.mythicmobs.mobs;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class MobManager {
	private final Map<String, MythicMob> mobs = new LinkedHashMap<>();

	/** Replaces the loaded types with those of every *.yml in folder, files in name order. */
	public void load(File folder) {
		mobs.clear();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
			for (String name : yml.getKeys(false)) {
				String display = ChatColor.translateAlternateColorCodes('&', yml.getString(name + ".Display", name));
				mobs.put(name, new MythicMob(name, yml.getString(name + ".Type"), display));
			}
		}
	}

	public Collection<MythicMob> getMobTypes() {
		return mobs.values();
	}

	public MythicMob getMythicMob(String internalName) {
		return mobs.get(internalName);
	}
}
