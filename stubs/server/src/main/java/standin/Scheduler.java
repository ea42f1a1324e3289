// Stand-in Minecraft server (shared/STANDIN.md): the scheduler; every task runs on the server thread when its tick comes.
package standin;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

class Scheduler implements BukkitScheduler {
	private record Task(long due, long order, Plugin plugin, Runnable runnable) {
	}

	private final StandInServer server;
	private final PriorityQueue<Task> tasks = new PriorityQueue<>(
			Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
	private long tick;
	private long added;

	Scheduler(StandInServer server) {
		this.server = server;
	}

	/** A disabled plug-in's task is dropped. */
	@Override
	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		if (plugin.isEnabled()) {
			tasks.add(new Task(tick + Math.max(1, delay), added++, plugin, task));
		}
	}

	@Override
	public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		runTaskLater(plugin, task, delay);
	}

	@Override
	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		runTaskLater(plugin, task, 0);
	}

	/** One tick passes: the tasks due run, by due tick then by the order they were added. */
	void tick() {
		tick++;
		while (!tasks.isEmpty() && tasks.peek().due() <= tick) {
			Task task = tasks.poll();
			if (!task.plugin().isEnabled()) {
				continue;
			}
			try {
				task.runnable().run();
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE,
						"Plugin " + task.plugin().getName() + " generated an exception while executing a task", e);
			}
		}
	}
}
