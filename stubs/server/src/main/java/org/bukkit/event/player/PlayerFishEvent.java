// Stand-in for the Bukkit API (shared/STANDIN.md): a player fishes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
	/**
	 * Only CAUGHT_FISH is here, while Bukkit's State has other states as well, such as FISHING and
	 * REEL_IN.
	 */
	public enum State {
		CAUGHT_FISH
	}

	private final State state;
	private final int expToDrop;
	private boolean cancelled;

	public PlayerFishEvent(Player player, State state, int expToDrop) {
		super(player);
		this.state = state;
		this.expToDrop = expToDrop;
	}

	public State getState() {
		return state;
	}

	public int getExpToDrop() {
		return expToDrop;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
