// Stand-in for the Bukkit API (shared/STANDIN.md): something that happened, passed to the listeners.
package org.bukkit.event;

public abstract class Event {
}
