/*
 * Fetches the latest version string from the configured update URL on an async Bukkit task and
 * passes the trimmed response body to a consumer. The consumer runs on that async thread, not the
 * main server thread.
 */
package net.jallelia.fishingbonus.utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import net.jallelia.fishingbonus.FishingBonus;

import org.bukkit.Bukkit;

public class UpdateChecker {

	private FishingBonus plugin;

	public UpdateChecker(FishingBonus plugin) {
		this.plugin = plugin;
	}

	/**
	 * Reads the latest version from config.yml's updateUrl off the main thread. Nothing is handed
	 * to the consumer when it can't be read.
	 */
	public void getVersion(Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			// Read inside the task, so each check uses the config as it is at that moment.
			String url = plugin.getConfig().getString("updateUrl");
			if (url == null) {
				Bukkit.getLogger().warning("[FishingBonus] Could not check for updates: no 'updateUrl' in config.yml.");
				return;
			}
			String version;
			try {
				URLConnection connection = new URL(url).openConnection();
				// Five-second connect and read limits keep an unreachable host from holding the
				// async worker indefinitely.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				try (InputStream in = connection.getInputStream()) {
					// trim drops surrounding whitespace such as a trailing newline, so a body
					// "1.5\n" gives "1.5".
					version = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				}
			} catch (Exception e) {
				Bukkit.getLogger().warning("[FishingBonus] Could not check for updates at " + url + ": " + e);
				return;
			}
			consumer.accept(version);
		});
	}
}
