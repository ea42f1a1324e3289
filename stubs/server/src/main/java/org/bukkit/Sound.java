// Stand-in for the Bukkit API (shared/STANDIN.md): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK, BLOCK_ANVIL_USE, BLOCK_BAMBOO_BREAK, ENTITY_ILLUSIONER_PREPARE_MIRROR
}
