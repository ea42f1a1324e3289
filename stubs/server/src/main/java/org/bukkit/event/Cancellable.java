// Stand-in for the Bukkit API (shared/STANDIN.md): an event whose effect a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
