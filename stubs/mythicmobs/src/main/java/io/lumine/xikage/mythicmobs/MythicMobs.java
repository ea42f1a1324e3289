// Stand-in for the MythicMobs plug-in (shared/STANDIN.md): loads mob types from Mobs/*.yml; command /mm reload.
package io.lumine.xikage.mythicmobs;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;
import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicReloadedEvent;
import io.lumine.xikage.mythicmobs.mobs.MobManager;

public class MythicMobs extends JavaPlugin implements CommandExecutor {
	private static MythicMobs instance;
	private final MobManager mobManager = new MobManager();
	private final BukkitAPIHelper apiHelper = new BukkitAPIHelper(mobManager);

	public static MythicMobs inst() {
		return instance;
	}

	public MobManager getMobManager() {
		return mobManager;
	}

	public BukkitAPIHelper getAPIHelper() {
		return apiHelper;
	}

	@Override
	public void onEnable() {
		instance = this;
		mobManager.load(new File(getDataFolder(), "Mobs"));
		Bukkit.getLogger().info("[MythicMobs] Loaded " + mobManager.getMobTypes().size() + " mobs.");
		getCommand("mm").setExecutor(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only /mm reload is handled in this stub; any other arguments return false, unlike
		// MythicMobs, which also has other /mm subcommands.
		if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
			return false;
		}
		mobManager.load(new File(getDataFolder(), "Mobs"));
		sender.sendMessage("[MythicMobs] Reloaded, " + mobManager.getMobTypes().size() + " mobs loaded.");
		Bukkit.getPluginManager().callEvent(new MythicReloadedEvent(this));
		return true;
	}
}
