// Stand-in for the Bukkit API (shared/STANDIN.md): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
