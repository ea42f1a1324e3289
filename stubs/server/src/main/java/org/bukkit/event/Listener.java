// Stand-in for the Bukkit API (shared/STANDIN.md): marks a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
