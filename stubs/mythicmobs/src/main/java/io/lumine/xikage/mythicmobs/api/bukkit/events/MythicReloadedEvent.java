// Stand-in for MythicMobs' MythicReloadedEvent (shared/STANDIN.md): fired after /mm reload.
package io.lumine.xikage.mythicmobs.api.bukkit.events;

import org.bukkit.event.Event;

import io.lumine.xikage.mythicmobs.MythicMobs;

public class MythicReloadedEvent extends Event {
	private final MythicMobs instance;

	public MythicReloadedEvent(MythicMobs instance) {
		this.instance = instance;
	}

	public MythicMobs getInstance() {
		return instance;
	}
}
