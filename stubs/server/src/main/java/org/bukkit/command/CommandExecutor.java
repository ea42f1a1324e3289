// Stand-in for the Bukkit API (shared/STANDIN.md): runs a command.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
