// Stand-in for the Bukkit API (shared/STANDIN.md): a player profile holding skin textures.
package org.bukkit.profile;

import java.io.Serializable;
import java.util.UUID;

public class PlayerProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private final UUID uniqueId;
	private final PlayerTextures textures = new PlayerTextures();

	public PlayerProfile(UUID uniqueId) {
		this.uniqueId = uniqueId;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	/** The profile's own textures: changes to them are changes to the profile. */
	public PlayerTextures getTextures() {
		return textures;
	}
}
