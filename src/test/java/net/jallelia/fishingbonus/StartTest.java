/*
 * Checks a first start with MythicMobs: the default config is written and a missing items.yml is
 * reported. It then runs generate and adds one mob, and checks that stop closes open menus and
 * saves. A restart then loads the same counts back.
 */
package net.jallelia.fishingbonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

	@Test
	void firstStartGenerateStopAndStartAgainListsTheItems() throws Exception {
		String started = start(true);
		assertHas(started, "FishingBonus v1.0", "Hooking into MythicMobs...", "Loading bonus item(s)...",
				"Could not load item(s) due to no 'items.yml' found!");
		assertEquals(true, Files.exists(Path.of("plugins/FishingBonus/config.yml")));
		run("join Alice op", "Alice /fishing generate", "Alice /fishing mythicmob 20 2 3 BogWalker", "Alice /fishing browse");
		assertHas(run("stop"), "[Alice] (closes menu BROWSING BONUS ITEMS...)", "Saved 1 mythic mob(s).");
		String items = Files.readString(Path.of("plugins/FishingBonus/items.yml"));
		long count = items.lines().filter(l -> l.startsWith("item_")).count();
		// Generate writes one item per material but one, capped at 160, so the expected count
		// follows the Material enum of the server in use.
		assertEquals(Math.min(Material.values().length - 1, 160), count);
		assertHas(restart(), "Loaded " + count + " bonus item(s).", "Loaded 1 mythic mob(s).");
	}
}
