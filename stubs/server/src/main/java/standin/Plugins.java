// Stand-in Minecraft server (shared/STANDIN.md): loads the plug-ins of plugins/, enables and disables them, passes events.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

class Plugins implements PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	private final StandInServer server;
	private final List<PluginClassLoader> loaders = new ArrayList<>();
	/** In enable order: soft dependencies first. */
	final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	Plugins(StandInServer server) {
		this.server = server;
	}

	/** Each jar gets its own class loader; the main classes are made in enable order. */
	void load(File folder) {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {
			return;
		}
		Arrays.sort(jars);
		Map<String, PluginClassLoader> byName = new LinkedHashMap<>();
		for (File jar : jars) {
			try {
				PluginClassLoader loader = new PluginClassLoader(jar, getClass().getClassLoader(), loaders);
				loaders.add(loader);
				// A second jar with the same plug-in name is skipped without a message, though its
				// loader still serves classes; Bukkit logs an ambiguous plug-in name instead.
				byName.putIfAbsent(loader.getDescription().getName(), loader);
			} catch (IOException | RuntimeException e) {
				server.getLogger().log(Level.SEVERE, "Could not load '" + jar + "'", e);
			}
		}
		List<PluginClassLoader> order = new ArrayList<>();
		Set<PluginClassLoader> seen = new HashSet<>();
		byName.values().forEach(loader -> sort(loader, byName, seen, order));
		for (PluginClassLoader loader : order) {
			try {
				plugins.add(Class.forName(loader.getDescription().getMain(), true, loader).asSubclass(JavaPlugin.class)
						.getConstructor().newInstance());
			} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
				server.getLogger().log(Level.SEVERE, "Could not load plugin " + loader.getDescription().getName(), e);
			}
		}
	}

	private static void sort(PluginClassLoader loader, Map<String, PluginClassLoader> byName, Set<PluginClassLoader> seen,
			List<PluginClassLoader> order) {
		if (seen.add(loader)) {
			// Only softdepend orders the plug-ins: depend and loadbefore are not read, and a
			// missing dependency does not stop a plug-in from loading as it does in Bukkit.
			for (String dependency : loader.getDescription().getSoftDepend()) {
				if (byName.containsKey(dependency)) {
					sort(byName.get(dependency), byName, seen, order);
				}
			}
			order.add(loader);
		}
	}

	void enableAll() {
		for (JavaPlugin plugin : plugins) {
			server.getLogger().info("[" + plugin.getName() + "] Enabling " + fullName(plugin));
			try {
				plugin.setEnabled(true);
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + fullName(plugin), e);
				disable(plugin);
			}
		}
	}

	/** In reverse order; then the jars are closed. */
	void disableAll() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			disable(plugins.get(i));
		}
		for (PluginClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (IOException e) {
				server.getLogger().log(Level.WARNING, "Could not close a plugin jar", e);
			}
		}
	}

	private void disable(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			server.getLogger().info("[" + plugin.getName() + "] Disabling " + fullName(plugin));
			try {
				plugin.setEnabled(false);
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + fullName(plugin), e);
			}
		}
	}

	private static String fullName(Plugin plugin) {
		return plugin.getName() + " v" + plugin.getDescription().getVersion();
	}

	/** The command of that name of an enabled plug-in, null when there is none. */
	PluginCommand command(String name) {
		for (JavaPlugin plugin : plugins) {
			// Matches the command name only: aliases and the plugin:name form that a Bukkit server
			// accepts are not looked up.
			if (plugin.isEnabled() && plugin.getCommand(name) != null) {
				return plugin.getCommand(name);
			}
		}
		return null;
	}

	List<String> commandNames() {
		List<String> names = new ArrayList<>();
		plugins.stream().filter(Plugin::isEnabled).forEach(p -> names.addAll(p.getDescription().getCommands().keySet()));
		return names;
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	/** getMethods and getDeclaredMethods, so the handlers of anonymous listener classes are found too. */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && !method.isBridge() && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
			}
		}
	}

	/** An exception in a handler is logged and the other handlers still run. */
	@Override
	public void callEvent(Event event) {
		// The ignoreCancelled flag of EventHandler is never read, so handlers run for cancelled
		// events too, unlike Bukkit.
		List<Handler> fitting = handlers.stream().filter(h -> h.method().getParameterTypes()[0].isInstance(event))
				.sorted(Comparator.comparing(Handler::priority)).toList();
		for (Handler handler : fitting) {
			if (!handler.plugin().isEnabled()) {
				continue;
			}
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (ReflectiveOperationException e) {
				server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
						+ fullName(handler.plugin()), e instanceof InvocationTargetException i ? i.getCause() : e);
			}
		}
	}
}
