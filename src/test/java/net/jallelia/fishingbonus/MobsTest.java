/*
 * Drives the plug-in's mythic-mob features end to end through console lines: adding a mob with
 * /fishing mythicmob, browsing it, renaming by chat, editing attributes, deleting, and dropping
 * mobs whose types vanish after /mm reload or a restart. Most tests call start(true), so the
 * MythicMobs jar and its sample fishing-mobs.yml are in place. They then join players and check
 * the printed text with assertHas and assertLacks. Tests that check stored data stop the server
 * first, then read MOBS.
 */
package net.jallelia.fishingbonus;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MobsTest extends ServerTest {
	/**
	 * The file where the plug-in stores added mobs; the tests read it only after server.stop().
	 */
	private static final Path MOBS = Path.of("plugins/FishingBonus/mythicmobs.yml");

	/** Alice (op) and Bob (op) join, Alice adds BogWalker; Alice ends on its mob browser. */
	private void twoOpsAndBogWalker(String chance, String amount, String level) throws Exception {
		start(true);
		// Slot 53 of the items browser opens the mob browser, so every caller starts on the mob
		// list with BogWalker at slot 0.
		run("join Alice op", "join Bob op", "Alice /fishing mythicmob " + chance + " " + amount + " " + level + " BogWalker",
				"Alice /fishing browse", "Alice click 53");
	}

	@Test
	void addMythicMobStoresItAndAnswersEveryRefusal() throws Exception {
		// Written before the first start, so the range messages below read 1 to 10 and 1 to 8.
		config("maxSpawnAmount: 10\nmaxLevelLimit: 8\n");
		// Without MythicMobs, the command is refused before any argument is checked.
		start(false);
		assertHas(run("join Alice op", "Alice /fishing mythicmob 5 2 3 BogWalker"),
				"[Alice] • Require plugin MythicMobs to add mythicmob(s).");
		server.stop();
		// Restarted on the same folder with MythicMobs, so the earlier refusal comes only from the
		// missing plug-in.
		start(true);
		// The commands add one argument at a time, then give each out-of-range value, an unknown
		// name, a success and a repeat, so each message appears once; Bob joins without op and so
		// lacks the create permission.
		String out = run("join Alice op", "join Bob", "Alice /fishing mythicmob", "Alice /fishing mythicmob 5",
				"Alice /fishing mythicmob 5 2", "Alice /fishing mythicmob 5 2 3", "Bob /fishing mythicmob 5 2 3 BogWalker",
				"Alice /fishing mythicmob 101 2 3 BogWalker", "Alice /fishing mythicmob 5 11 3 BogWalker",
				"Alice /fishing mythicmob 5 2 9 BogWalker", "Alice /fishing mythicmob 5 2 3 Nobody",
				"Alice /fishing mythicmob 5 2 3 BogWalker", "Alice /fishing mythicmob 5 2 3 BogWalker");
		// Each syntax line echoes the arguments given so far, with the chance parsed as a decimal,
		// so 5 shows as 5.0.
		assertHas(out, "[Alice] Syntax: /fishing mythicmob <spawnChance> <spawnAmount> <mobLevel> <mobName>",
				"[Alice] Syntax: /fishing mythicmob 5.0 <spawnAmount> <mobLevel> <mobName>",
				"[Alice] Syntax: /fishing mythicmob 5.0 2 <mobLevel> <mobName>",
				"[Alice] Syntax: /fishing mythicmob 5.0 2 3 <mobName>",
				"[Bob] • Require permission fishing.mythicmob.create",
				"[Alice] • Chance must be between 0 and 100.",
				"[Alice] • Spawn amount must be between 1 and 10.",
				"[Alice] • Mob level must be between 1 and 8.",
				"[Alice] • Could not found mythic mob with name Nobody",
				"[Alice] • Added mythic mob with name BogWalker success.",
				"[Alice] • Mythic mob BogWalker is already added.");
		server.stop();
		// The stored values are exactly the ones given in the command: 5, 2 and 3.
		assertHas(Files.readString(MOBS), "BogWalker:", "spawnChance: 5.0", "spawnAmount: 2", "mobLevel: 3");
	}

	@Test
	void mobsListShowsEggsAndItemsListGoesBackToTheItemsPage() throws Exception {
		start(true);
		run("join Alice op", "join Bob", "Alice /fishing mythicmob 5 2 3 BogWalker", "Alice /fishing generate",
				"Alice /fishing browse", "Alice click 50");
		// The mob list shows amount and level as ranges from 1 up to the stored value, so 2 and 3
		// read [1-2] and [1-3]; the display name comes from the sample mob file and the egg from
		// its Zombie type.
		String mobs = run("Alice click 53", "Alice show");
		assertHas(mobs, "BROWSING MYTHIC MOBS", "0 ZOMBIE_SPAWN_EGG x1 \"Bog Walker\" | • Internal name: BogWalker | • Mob type: Zombie"
				+ " | • Spawn chance: 5.0 | • Spawn amount: [1-2] | • Level: [1-3] | • Added by: Alice");
		// Slot 53 on the mob browser leads back to the items browser.
		assertHas(run("Alice click 53", "Alice show"), "[Alice] menu BROWSING BONUS ITEMS", "49 PAPER x1 \"Page 2\"");
		// a player without the modify permission sees the mob without the editor lines
		String bob = run("Bob /fishing browse", "Bob click 53", "Bob show");
		// Bob's entry ends with a newline right after the level, so the internal name and Added by
		// lines, shown only to editors, are absent.
		assertHas(bob, "0 ZOMBIE_SPAWN_EGG x1 \"Bog Walker\" | • Mob type: Zombie | • Spawn chance: 5.0 | • Spawn amount: [1-2] | • Level: [1-3]\n");
		assertLacks(bob, "Internal name");
	}

	@Test
	void aMobTypeWithoutASpawnEggShowsAsASpawner() throws Exception {
		Files.createDirectories(Path.of("plugins/MythicMobs/Mobs"));
		// A mob file of type GIANT, written before the start, is loaded along with the others.
		Files.writeString(Path.of("plugins/MythicMobs/Mobs/giants.yml"), "Colossus:\n  Type: GIANT\n  Display: Colossus\n");
		start(true);
		// Opens the mob list, the mob's properties (slot 0) and the attribute editor (slot 22),
		// showing each, so the spawner icon is checked in all three menus.
		String shown = run("join Alice op", "Alice /fishing mythicmob 5 1 1 Colossus", "Alice /fishing browse", "Alice click 53",
				"Alice show", "Alice click 0", "Alice show", "Alice click 22", "Alice show");
		assertHas(shown, "[Alice] menu BROWSING MYTHIC MOBS", "0 SPAWNER x1 \"Colossus\" | • Internal name: Colossus | • Mob type: Giant",
				"[Alice] menu MOB PROPERTIES", "[Alice] menu MODIFY MOB'S ATTRIBUTES", "13 SPAWNER x1 \"Colossus\" | • Registry name: Colossus");
		assertLacks(shown, "Exception");
	}

	@Test
	void mobPropertiesShowTheMobAndExitBackToTheMobsList() throws Exception {
		twoOpsAndBogWalker("5", "2", "3");
		// The properties menu puts the mob at slot 13 and its buttons at rename (20), edit
		// attributes (22), delete (24) and exit (27), which is how the other tests use these
		// slots.
		assertHas(run("Alice click 0", "Alice show"), "[Alice] menu MOB PROPERTIES",
				"13 ZOMBIE_SPAWN_EGG x1 \"Bog Walker\" | • Internal name: BogWalker | • Mob type: Zombie | • Spawn chance: 5.0"
						+ " | • Spawn amount: [1-2] | • Level: [1-3] | • Added by: Alice",
				"20 OAK_SIGN", "22 NETHER_STAR", "24 BARRIER", "27 DARK_OAK_DOOR");
		assertHas(run("Alice click 27", "Alice show"), "[Alice] menu BROWSING MYTHIC MOBS", "0 ZOMBIE_SPAWN_EGG");
	}

	@Test
	void renameByChatMovesTheMobToAnotherTypeAndUpdatesTheOtherViewer() throws Exception {
		twoOpsAndBogWalker("5", "2", "3");
		// Bob opens the same mob's properties so the tests can check when he is told of changes;
		// TideBones is added so that renaming to it meets the duplicate refusal.
		run("Alice click 0", "Bob /fishing browse", "Bob click 53", "Bob click 0", "Alice /fishing mythicmob 7 1 1 TideBones");
		// Each refused name keeps the chat prompt open: first an unknown mob, then the current
		// name, then an already added mob. Only quit reopens the properties menu.
		String out = run("Alice click 20", "Alice chat Nobody", "Alice chat BogWalker", "Alice chat TideBones", "Alice chat quit");
		assertHas(out, "[Alice] • Type the internal name of a loaded MythicMobs mob.", "[Alice] • Type 'quit' to return to mob properties.",
				"[Alice] • Could not found mythic mob with name Nobody", "[Alice] • New name must not be the same with old name.",
				"[Alice] • Mythic mob TideBones is already added.", "[Alice] (opens menu MOB PROPERTIES)");
		// Refused names and quit send Bob nothing.
		assertLacks(out, "[Bob]");
		// Renaming to NetWeaver keeps the chance and amount but takes the new type's spider egg
		// and display name; Bob, still viewing the old mob, is told it was replaced.
		out = run("Alice click 20", "Alice chat NetWeaver", "Alice show", "Bob show");
		assertHas(out, "[Bob] • Mythic mob with name BogWalker is just replaced with new mob.",
				"13 SPIDER_SPAWN_EGG x1 \"Net Weaver\" | • Internal name: NetWeaver | • Mob type: Spider | • Spawn chance: 5.0 | • Spawn amount: [1-2]");
		// Bob's own menu after the rename already shows the new mob.
		assertHas(out.substring(out.indexOf("[Bob] menu")), "13 SPIDER_SPAWN_EGG x1 \"Net Weaver\" | • Internal name: NetWeaver");
		server.stop();
		String yml = Files.readString(MOBS);
		// The stored file holds NetWeaver in place of BogWalker, and TideBones is kept.
		assertHas(yml, "NetWeaver:", "TideBones:");
		assertLacks(yml, "BogWalker");
	}

	@Test
	void editorStepsStopAtTheLimitsSaveStoresAndTellsTheOtherEditor() throws Exception {
		config("maxSpawnAmount: 10\nmaxLevelLimit: 8\n");
		// Chance 95, amount 2 and level 5, with limits of 10 and 8, let the plus and minus buttons
		// reach every bound.
		twoOpsAndBogWalker("95", "2", "5");
		// Bob watches the mob list while Alice edits, so he should get the save notice and the
		// redrawn list.
		run("Alice click 0", "Alice click 22", "Bob /fishing browse", "Bob click 53");
		// the minus steps stop at 1: amount 2 -2 and level 5 -5, then level 2 -2
		assertHas(run("Alice click 29", "Alice click 37", "Alice show"), "• Spawn amount: 2→ 1 (-1) | • Mob level: 5 → 1 (-4)");
		// Raising the level from its clipped value 1 gives 2, and the difference is still taken
		// from the stored 5, giving -3.
		assertHas(run("Alice click 41", "Alice show"), "• Mob level: 5 → 2 (-3)");
		// The further minus clicks leave amount and level clipped at 1 again.
		assertHas(run("Alice click 38", "Alice click 39", "Alice click 28", "Alice click 30", "Alice show"),
				"• Spawn amount: 2→ 1 (-1) | • Mob level: 5 → 1 (-4)");
		// the plus steps stop at 100 and the config limits, clipped and at the limit
		String atLimit = "• Spawn chance: 95.0 → 100.0 (+5.0) | • Spawn amount: 2 → 10 (+8) | • Mob level: 5 → 8 (+3)";
		// Chance goes from 95 to 100, and two clicks each on 34 and 43 push amount and level past
		// their limits, so they clip to 10 and 8.
		assertHas(run("Alice click 25", "Alice click 34", "Alice click 34", "Alice click 43", "Alice click 43", "Alice show"), atLimit);
		// These further clicks end at the same limits; once values differ from the stored ones,
		// the save button sits at slot 53.
		assertHas(run("Alice click 23", "Alice click 33", "Alice click 34", "Alice click 32", "Alice click 42", "Alice click 43",
				"Alice click 41", "Alice show"), atLimit, "53 LIME_CONCRETE x1 \"SAVE ATTRIBUTE >>\"");
		String saved = run("Alice click 53", "Alice show", "Bob show");
		// Saving plays a sound and returns Alice to the properties. Bob is sent each changed value
		// as old → new with its difference, e.g. 2 → 10 (+8).
		assertHas(saved, "[Alice] (sound ENTITY_EXPERIENCE_ORB_PICKUP)", "[Alice] menu MOB PROPERTIES",
				"• Spawn chance: 100.0 | • Spawn amount: [1-10] | • Level: [1-8]",
				"[Bob] • Mythic mob's attributes have been modified by Alice", "[Bob]  ► Internal name: BogWalker",
				"[Bob]  ► Spawn chance: 95.0 → 100.0 (+5.0)", "[Bob]  ► Spawn amount: 2 → 10 (+8)", "[Bob]  ► Mob level: 5 → 8 (+3)");
		// Bob's mob list is redrawn with the saved ranges.
		assertHas(saved.substring(saved.indexOf("[Bob] menu BROWSING MYTHIC MOBS")), "• Spawn amount: [1-10] | • Level: [1-8]");
		// RETURN leaves the stored values as saved
		String back = run("Alice click 22", "Alice show", "Alice click 30", "Alice click 45");
		// The editor reopens from the saved values, each marked current; the change from click 30
		// is then dropped by the return at slot 45.
		assertHas(back, "• Spawn chance: 100.0 (current) | • Spawn amount: [1-10] (current) | • Mob level: [1-8] (current)",
				"[Alice] (opens menu MOB PROPERTIES)");
		// Returning without saving sends Bob nothing.
		assertLacks(back.substring(back.lastIndexOf("(current)")), "[Bob]");
		server.stop();
		assertHas(Files.readString(MOBS), "spawnChance: 100.0", "spawnAmount: 10", "mobLevel: 8");
	}

	@Test
	void deleteReturnKeepsTheMobConfirmRemovesItAndSendsTheOtherBack() throws Exception {
		twoOpsAndBogWalker("5", "2", "3");
		run("Alice click 0", "Bob /fishing browse", "Bob click 53", "Bob click 0", "Alice /fishing mythicmob 7 1 1 TideBones");
		// Delete (24) opens a confirmation menu whose slot 10 goes back to the properties with the
		// mob kept.
		assertHas(run("Alice click 24", "Alice click 10", "Alice show"), "[Alice] (opens menu DELETE MOB CONFIRM)",
				"[Alice] menu MOB PROPERTIES", "Internal name: BogWalker");
		// Slot 15 of the confirmation deletes the mob; Bob, who was viewing it, is sent back to
		// the mob list, where only TideBones' skeleton egg remains.
		String out = run("Alice click 24", "Alice click 15", "Bob show");
		assertHas(out, "[Alice] • Deleted mythic mob with name BogWalker success.",
				"[Bob] • Sorry, mythic mob with internal name BogWalker is just deleted!", "[Bob] menu BROWSING MYTHIC MOBS",
				"SKELETON_SPAWN_EGG");
		assertLacks(out, "ZOMBIE_SPAWN_EGG");
		server.stop();
		String yml = Files.readString(MOBS);
		assertHas(yml, "TideBones:");
		assertLacks(yml, "BogWalker");
	}

	@Test
	void mythicMobsReloadRemovesTheMobsWhoseTypesAreGone() throws Exception {
		twoOpsAndBogWalker("5", "2", "3");
		run("Alice /fishing mythicmob 5 1 1 TideBones", "Alice /fishing mythicmob 5 1 1 NetWeaver", "Bob /fishing browse",
				"Bob click 53");
		Path file = Path.of("plugins/MythicMobs/Mobs/fishing-mobs.yml");
		String yml = Files.readString(file);
		// Keeps the sample file only from NetWeaver on, so the types written before it are gone
		// after the reload; the assertions expect BogWalker and TideBones among them.
		Files.writeString(file, yml.substring(yml.indexOf("NetWeaver:")));
		// /mm reload fires the reload event, on which the plug-in deletes mobs whose type is gone
		// and redraws Bob's open list.
		String out = run("Alice /mm reload", "Bob show");
		assertHas(out, "Deleted mythic mob 'BogWalker' because internal name is changed.",
				"Deleted mythic mob 'TideBones' because internal name is changed.", "[Bob] menu BROWSING MYTHIC MOBS",
				"SPIDER_SPAWN_EGG");
		// NetWeaver's type is still loaded, so no deletion message names it.
		assertLacks(out, "'NetWeaver'", "ZOMBIE_SPAWN_EGG", "SKELETON_SPAWN_EGG");
		server.stop();
		String saved = Files.readString(MOBS);
		assertHas(saved, "NetWeaver:");
		assertLacks(saved, "BogWalker", "TideBones");
	}

	@Test
	void aStoredMobWhoseTypeIsGoneAtTheNextStartIsLeftOutOfTheMobsList() throws Exception {
		twoOpsAndBogWalker("5", "2", "3");
		run("Alice /fishing mythicmob 5 1 1 NetWeaver");
		Path file = Path.of("plugins/MythicMobs/Mobs/fishing-mobs.yml");
		String yml = Files.readString(file);
		// The file is cut while the server runs and read again only at restart, so BogWalker's
		// type is missing when its stored entry loads.
		Files.writeString(file, yml.substring(yml.indexOf("NetWeaver:")));
		restart();
		String shown = run("join Alice op", "Alice /fishing browse", "Alice click 53", "Alice show");
		assertHas(shown, "[Alice] menu BROWSING MYTHIC MOBS", "0 SPIDER_SPAWN_EGG");
		// BogWalker is left out of the list, and no exception shows.
		assertLacks(shown, "ZOMBIE_SPAWN_EGG", "Exception");
	}
}
