// Stand-in for the Bukkit API (shared/STANDIN.md): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final byte[] defaultConfig;
	private final File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;
	private boolean enabled;

	/** Only a PluginClassLoader can make a plug-in: the description comes from its jar. */
	public JavaPlugin() {
		PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
		description = loader.getDescription();
		defaultConfig = loader.defaultConfig;
		dataFolder = new File("plugins", description.getName());
		for (String name : description.getCommands().keySet()) {
			commands.put(name.toLowerCase(), new PluginCommand(name, this));
		}
	}

	@Override
	public String getName() {
		return description.getName();
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	/** plugins/<name>/config.yml over the jar's config.yml as defaults. */
	@Override
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	@Override
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		if (defaultConfig != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(
					new InputStreamReader(new ByteArrayInputStream(defaultConfig), StandardCharsets.UTF_8)));
		}
	}

	/** Writes the jar's config.yml when plugins/<name>/config.yml is absent. */
	@Override
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists() || defaultConfig == null) {
			return;
		}
		try {
			dataFolder.mkdirs();
			Files.write(file.toPath(), defaultConfig);
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save " + file, e);
		}
	}

	/** A command of this plug-in's plugin.yml, null for any other. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/** Enabling calls onEnable; disabling makes isEnabled false before onDisable runs. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}
}
