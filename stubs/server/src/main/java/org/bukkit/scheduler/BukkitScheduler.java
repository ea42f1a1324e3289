// Stand-in for the Bukkit API (shared/STANDIN.md): tasks run by tick on the server thread (async ones too).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs after delay ticks (0 or 1: the next tick). A real server returns the task. */
	void runTaskLater(Plugin plugin, Runnable task, long delay);

	void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

	void runTaskAsynchronously(Plugin plugin, Runnable task);
}
