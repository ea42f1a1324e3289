// Stand-in for the Bukkit API (shared/STANDIN.md): finds plug-ins and passes events to their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	/** The plug-in of that name, enabled or not; null when none is loaded. */
	Plugin getPlugin(String name);

	/** Registers the listener's @EventHandler methods by their parameter type. */
	void registerEvents(Listener listener, Plugin plugin);

	/** Calls the handlers of enabled plug-ins whose parameter type fits, by priority (LOWEST first). */
	void callEvent(Event event);
}
