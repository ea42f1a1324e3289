// Stand-in for the Bukkit API (shared/STANDIN.md): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	FileConfiguration getConfig();

	void saveDefaultConfig();

	void reloadConfig();

	boolean isEnabled();

	void onEnable();

	void onDisable();
}
