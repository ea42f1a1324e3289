// Stand-in Minecraft server (shared/STANDIN.md): a player typing on the console; what it sees prints as "[name] ...".
package standin;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uniqueId;
	private final boolean op;
	private final Set<String> permissions;
	private final Location location;
	private final StandInInventory.OfPlayer inventory = new StandInInventory.OfPlayer(this);
	/** Experience given (level and bar). */
	int experience;
	boolean online = true;
	/** The open menu, null when none is. */
	StandInInventory menu;

	StandInPlayer(StandInServer server, String name, UUID uniqueId, boolean op, Set<String> permissions, Location location) {
		this.server = server;
		this.name = name;
		this.uniqueId = uniqueId;
		this.op = op;
		this.permissions = permissions;
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	/** An op has every permission, others those granted at join. */
	@Override
	public boolean hasPermission(String permission) {
		// Permission defaults declared in plugin.yml are not applied, so a non-op lacks a
		// permission that Bukkit would grant by default.
		return op || permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	@Override
	public void playSound(Location at, Sound sound, float volume, float pitch) {
		// Only prints the sound name to the player: the location, volume and pitch are ignored.
		sendMessage("(sound " + sound + ")");
	}

	@Override
	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void openInventory(Inventory inventory) {
		closeInventory();
		menu = (StandInInventory) inventory;
		sendMessage("(opens menu " + menu.title + ")");
		// The menu is already set when the open event fires, and the event is not read afterwards,
		// so cancelling it does not stop the opening as it does in Bukkit.
		server.getPluginManager().callEvent(new InventoryOpenEvent(this, inventory));
	}

	@Override
	public void closeInventory() {
		if (menu != null) {
			StandInInventory closed = menu;
			menu = null;
			sendMessage("(closes menu " + closed.title + ")");
			server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
		}
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public void giveExp(int amount) {
		experience += amount;
	}
}
