// Stand-in for MythicMobs' MythicMob (shared/STANDIN.md): one mob type as read from a Mobs/*.yml file.
package io.lumine.xikage.mythicmobs.mobs;

import java.util.function.Supplier;

public class MythicMob {
	private final String internalName;
	private final String entityType;
	private final String displayName;

	public MythicMob(String internalName, String entityType, String displayName) {
		this.internalName = internalName;
		this.entityType = entityType;
		this.displayName = displayName;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getEntityType() {
		return entityType;
	}

	public Supplier<String> getDisplayName() {
		return () -> displayName;
	}
}
