// Stand-in Minecraft server (shared/STANDIN.md): runs the plug-ins of ./plugins and reads players' actions, one a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server folder is the working directory. Tests drive it in-process: {@code new StandInServer(out)} loads and
 * enables the plug-ins, {@link #line(String)} performs one console line, {@link #stop()} disables them.
 */
public class StandInServer implements Server {
	private record Drop(Location at, ItemStack item) {
	}

	/** Everyone who ever joined, by UUID: "uuid name" lines. */
	private static final Path NAMES = Path.of("usercache.txt");

	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final Plugins plugins = new Plugins(this);
	private final Scheduler scheduler = new Scheduler(this);
	private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
	private final Map<UUID, String> names = new LinkedHashMap<>();
	private final Map<String, Location> places = new HashMap<>();
	private final List<Drop> drops = new ArrayList<>();
	/**
	 * This world can only drop items: drop records a copy and prints a line, with no item entity
	 * that could be picked up.
	 */
	private final World world = this::drop;
	private final Random random = new Random();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};
	private boolean stopped;

	/** Loads and enables the plug-ins of ./plugins; everything shown prints to out. */
	public StandInServer(PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel().getName() + "] " + new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			@Override
			public void flush() {
				out.flush();
			}

			@Override
			public void close() {
			}
		});
		Bukkit.setServer(this);
		try {
			if (Files.exists(NAMES)) {
				for (String line : Files.readAllLines(NAMES, StandardCharsets.UTF_8)) {
					String[] idAndName = line.split(" ", 2);
					names.put(UUID.fromString(idAndName[0]), idAndName[1]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		plugins.load(new File("plugins"));
		plugins.enableAll();
	}

	/** Reads console lines from standard input until "stop" or the end of input. */
	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(new PrintStream(System.out, true, StandardCharsets.UTF_8));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !server.stopped && (line = in.readLine()) != null;) {
			server.line(line);
		}
		server.stop();
		System.exit(0);
	}

	/** Performs one console line (see shared/STANDIN.md), then 20 ticks pass; a bad line prints an error. */
	public void line(String line) {
		String text = line.replace("\r", "").stripLeading();
		if (stopped || text.isBlank() || text.startsWith("#")) {
			return;
		}
		String[] words = text.trim().split(" +");
		try {
			switch (words[0]) {
			case "stop" -> {
				stop();
				return;
			}
			case "tick" -> ticks(Integer.parseInt(words[1]));
			case "join" -> join(words);
			default -> act(player(words[0]), words, text.substring(words[0].length()).stripLeading());
			}
		} catch (RuntimeException e) {
			print("[ERROR] " + e.getMessage() + " (line: " + line + ")");
			return;
		}
		ticks(20);
	}

	/** Disables the plug-ins in reverse load order. */
	public void stop() {
		if (!stopped) {
			stopped = true;
			logger.info("Stopping the server");
			plugins.disableAll();
		}
	}

	private void ticks(int count) {
		for (int i = 0; i < count; i++) {
			scheduler.tick();
		}
	}

	private StandInPlayer player(String name) {
		return players.values().stream().filter(p -> p.getName().equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no player " + name + " is online"));
	}

	private void join(String[] words) {
		String name = words[1];
		if (players.values().stream().anyMatch(p -> p.getName().equals(name))) {
			throw new IllegalArgumentException(name + " is online already");
		}
		boolean op = words.length > 2 && words[2].equals("op");
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		Location at = places.computeIfAbsent(name, n -> new Location(world, 16 * places.size(), 64, 0));
		players.put(id, new StandInPlayer(this, name, id, op,
				new HashSet<>(Arrays.asList(words).subList(op ? 3 : 2, words.length)), at));
		if (!name.equals(names.put(id, name))) {
			try {
				Files.write(NAMES, names.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).toList());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		logger.info(name + " joined the game");
	}

	private void act(StandInPlayer p, String[] words, String rest) {
		if (words.length < 2) {
			throw new IllegalArgumentException("no action");
		}
		if (rest.startsWith("/")) {
			command(p, rest);
			return;
		}
		switch (words[1]) {
		case "tab" -> tab(p, rest.substring(3).stripLeading());
		case "chat" -> chat(p, rest.substring(4).stripLeading());
		case "hold" -> hold(p, words);
		case "click" -> click(p, Integer.parseInt(words[2]), false);
		case "place" -> click(p, Integer.parseInt(words[2]), true);
		case "close" -> p.closeInventory();
		case "fish" -> fish(p);
		case "show" -> show(p);
		case "inv" -> inv(p);
		case "quit" -> quit(p);
		default -> throw new IllegalArgumentException("unknown action " + words[1]);
		}
	}

	private void command(StandInPlayer p, String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, message);
		plugins.callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		String[] parts = event.getMessage().substring(1).split(" ");
		PluginCommand command = plugins.command(parts[0]);
		if (command == null) {
			p.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (command.getExecutor() != null) {
			try {
				// The boolean from onCommand is dropped and the command's permission is never
				// tested, whereas Bukkit sends the usage text on false and refuses a sender
				// without the permission.
				command.getExecutor().onCommand(p, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			} catch (RuntimeException | LinkageError e) {
				logger.log(Level.SEVERE, "Unhandled exception executing command '" + message + "' in plugin "
						+ command.getPlugin().getName(), e);
				p.sendMessage("An internal error occurred while attempting to perform this command");
			}
		}
	}

	/** Arguments split on spaces, a trailing empty one kept; without a completer, the online players' names. */
	private void tab(StandInPlayer p, String partial) {
		if (!partial.startsWith("/")) {
			throw new IllegalArgumentException("tab needs /<partial command>");
		}
		String[] parts = partial.substring(1).split(" ", -1);
		String last = parts[parts.length - 1];
		PluginCommand command = plugins.command(parts[0]);
		List<String> completions = List.of();
		if (parts.length == 1) {
			completions = plugins.commandNames().stream().filter(name -> name.startsWith(last)).toList();
		} else if (command != null) {
			try {
				completions = command.getExecutor() instanceof TabCompleter completer
						? completer.onTabComplete(p, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))
						: null;
			} catch (RuntimeException | LinkageError e) {
				logger.log(Level.SEVERE, "Exception when " + p.getName() + " attempted to tab complete " + partial, e);
			}
			if (completions == null) {
				completions = players.values().stream().map(Player::getName).filter(name -> name.startsWith(last)).toList();
			}
		}
		print("[" + p.getName() + "] tab:" + (completions.isEmpty() ? "" : " " + String.join(", ", completions)));
	}

	private void chat(StandInPlayer p, String message) {
		PlayerChatEvent event = new PlayerChatEvent(p, message);
		plugins.callEvent(event);
		if (!event.isCancelled()) {
			for (StandInPlayer to : List.copyOf(players.values())) {
				// The original message goes to every online player: changes a handler makes to the
				// event's message, format or recipients are ignored, unlike Bukkit.
				to.sendMessage("<" + p.getName() + "> " + message);
			}
		}
	}

	private void hold(StandInPlayer p, String[] words) {
		ItemStack stack = new ItemStack(Material.valueOf(words[2].toUpperCase()),
				words.length > 3 ? Integer.parseInt(words[3]) : 1);
		if (words.length > 4) {
			ItemMeta meta = stack.getItemMeta();
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
					String.join(" ", Arrays.copyOfRange(words, 4, words.length))));
			stack.setItemMeta(meta);
		}
		p.getInventory().setItem(0, stack);
	}

	/** A click on a slot of the open menu; unless cancelled, it takes the item or (place) swaps it with the hand. */
	private void click(StandInPlayer p, int slot, boolean place) {
		Inventory menu = p.menu;
		if (menu == null) {
			throw new IllegalStateException(p.getName() + " has no menu open");
		}
		InventoryClickEvent event = new InventoryClickEvent(p, menu, slot);
		plugins.callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		ItemStack there = menu.getItem(slot);
		if (place) {
			menu.setItem(slot, p.getInventory().getItem(0));
			p.getInventory().setItem(0, there);
		} else if (there != null) {
			menu.setItem(slot, p.getInventory().addItem(there).get(0));
		}
	}

	private void fish(StandInPlayer p) {
		int exp = 1 + random.nextInt(6);
		PlayerFishEvent event = new PlayerFishEvent(p, PlayerFishEvent.State.CAUGHT_FISH, exp);
		plugins.callEvent(event);
		if (!event.isCancelled()) {
			// The locally rolled exp, from 1 to 6, is given, so a handler that changes the event's
			// experience to drop has no effect, unlike Bukkit.
			p.giveExp(exp);
			p.sendMessage("(caught a fish: " + exp + " xp)");
		}
	}

	/** The open menu: each slot but plain glass panes (blank name). */
	private void show(StandInPlayer p) {
		if (p.menu == null) {
			print("[" + p.getName() + "] no menu open");
			return;
		}
		print("[" + p.getName() + "] menu " + p.menu.title);
		for (int i = 0; i < p.menu.getSize(); i++) {
			ItemStack item = p.menu.getItem(i);
			if (item == null || item.getType().name().endsWith("_GLASS_PANE") && strip(name(item)).isBlank()) {
				continue;
			}
			StringBuilder line = new StringBuilder("  " + i + " " + describe(item));
			if (item.getItemMeta() != null && item.getItemMeta().hasLore()) {
				item.getItemMeta().getLore().forEach(lore -> line.append(" | ").append(lore));
			}
			print(line.toString());
		}
	}

	private void inv(StandInPlayer p) {
		for (int i = 0; i < p.getInventory().getSize(); i++) {
			if (p.getInventory().getItem(i) != null) {
				print("[" + p.getName() + "] inv " + i + " " + describe(p.getInventory().getItem(i)));
			}
		}
		for (Drop drop : drops) {
			if (drop.at().equals(p.getLocation())) {
				print("[" + p.getName() + "] dropped " + drop.item().getType() + " x" + drop.item().getAmount());
			}
		}
		print("[" + p.getName() + "] xp " + p.experience);
	}

	private void quit(StandInPlayer p) {
		p.closeInventory();
		plugins.callEvent(new PlayerQuitEvent(p));
		p.online = false;
		players.remove(p.getUniqueId());
		logger.info(p.getName() + " left the game");
	}

	private void drop(Location at, ItemStack item) {
		drops.add(new Drop(at, new ItemStack(item)));
		String who = places.entrySet().stream().filter(e -> e.getValue().equals(at)).map(e -> "[" + e.getKey() + "] ")
				.findFirst().orElse(at + " ");
		print(who + "(dropped " + item.getType() + " x" + item.getAmount() + ")");
	}

	private static String name(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		return meta == null || meta.getDisplayName() == null ? "" : meta.getDisplayName();
	}

	private static String describe(ItemStack item) {
		return item.getType() + " x" + item.getAmount() + " \"" + name(item) + "\"";
	}

	private static String strip(String text) {
		return text.replaceAll("(?s)\u00A7.?", "");
	}

	/** Prints a line with the colour codes stripped. */
	void print(String text) {
		out.println(strip(text));
	}

	@Override
	public Plugins getPluginManager() {
		return plugins;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Player getPlayer(UUID id) {
		return players.get(id);
	}

	/** Knows the name of anyone who ever joined, also after a restart. */
	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player online = players.get(id);
		return online != null ? online : new OfflinePlayer() {
			@Override
			public String getName() {
				return names.get(id);
			}

			@Override
			public UUID getUniqueId() {
				return id;
			}

			@Override
			public boolean isOnline() {
				return false;
			}

			@Override
			public Player getPlayer() {
				return null;
			}
		};
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		// A snapshot copy of the players online now; Bukkit returns a live unmodifiable view.
		return List.copyOf(players.values());
	}

	@Override
	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		// Any size is accepted: Bukkit rejects a chest inventory whose size is not a multiple of 9
		// with an IllegalArgumentException.
		return new StandInInventory(holder, size, title);
	}

	@Override
	public PlayerProfile createPlayerProfile(UUID id) {
		return new PlayerProfile(id);
	}
}
