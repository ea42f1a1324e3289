// Stand-in for the Bukkit API (shared/STANDIN.md): the meta of a player head, with its owner profile (skin).
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;

	private PlayerProfile ownerProfile;

	public PlayerProfile getOwnerProfile() {
		return ownerProfile;
	}

	public void setOwnerProfile(PlayerProfile profile) {
		ownerProfile = profile;
	}

	@Override
	String skin() {
		return ownerProfile == null || ownerProfile.getTextures().getSkin() == null ? null
				: ownerProfile.getTextures().getSkin().toString();
	}
}
