/*
 * Tests the per-item menus opened from a browser slot: properties, chat rename, the attribute
 * editor, replacement with its confirm step, get and delete. Most tests set up through
 * fishProperties, which leaves one op on the fish item's properties. Further players then act on
 * the same item at once. The tests check that one editor's save, rename, replace or delete
 * refreshes or redirects the other players' menus. They also check that an item placed in a
 * replace menu comes back once on close, quit or server stop.
 */
package net.jallelia.fishingbonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The item menus: properties, rename by chat, editor, replace, get, delete, several editors at once. */
class ItemMenusTest extends ServerTest {

	/** Starts without MythicMobs, joins the others; Alice (op) creates fish from 5 cod (10%, 1-5), opens its properties. */
	private void fishProperties(String... joins) throws Exception {
		start(false);
		for (String join : joins) {
			// The other players join first, so the fish item created next is the only one and sits
			// in browser slot 0.
			run("join " + join);
		}
		run("join Alice op", "Alice hold COD 5", "Alice /fishing create fish 10 5", "Alice /fishing browse", "Alice click 0");
	}

	/** The browser slot showing that registry name. */
	private static String slot(String shown, String regName) {
		// (?m) lets ^ match at each line start, so the slot number comes from that item's browser
		// line; the trailing " |" keeps "fish" from matching a longer name.
		Matcher m = Pattern.compile("(?m)^  (\\d+) .*Registry name: " + regName + " \\|").matcher(shown);
		assertEquals(true, m.find(), regName + " not in:\n" + shown);
		return m.group(1);
	}

	/** The first inventory slot of that player, read after the server stopped. */
	private String held(String name) {
		// Offline-mode servers derive a player's UUID from "OfflinePlayer:" plus the name in this
		// way, so the player is found without a live session.
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		ItemStack item = server.getPlayer(id).getInventory().getItem(0);
		return item == null ? null : item.getType() + " x" + item.getAmount();
	}

	@Test
	void anItemsPropertiesShowItAndExitGoesBackToTheBrowserPage() throws Exception {
		fishProperties();
		assertHas(run("Alice show"), "menu ITEM PROPERTIES", "13 COD x5 \"Cod\" | Attributes can be modified: | • Drop chance: 10.0"
				+ " | • Drop amount: [1-5] | • Registry name: fish", "20 OAK_SIGN x1 \"RENAME\"", "21 NETHER_STAR x1 \"MODIFY ATTRIBUTES\"",
				"22 GRASS_BLOCK x1 \"MODIFY ITEM\"", "23 PLAYER_HEAD x1 \"GET ITEM\"", "24 BARRIER x1 \"DELETE ITEM\"", "27 DARK_OAK_DOOR x1 \"<< EXIT\"");
		// EXIT (slot 27) returns to the browser page the item was opened from, here page 1.
		assertHas(run("Alice click 27", "Alice show"), "menu BROWSING BONUS ITEMS...", "0 COD x5", "Page 1");
		// After generate the properties are opened from page 2, so EXIT must return to page 2, not
		// page 1.
		run("Alice /fishing generate", "Alice /fishing browse", "Alice click 50", "Alice click 0");
		assertHas(run("Alice show"), "menu ITEM PROPERTIES");
		assertHas(run("Alice click 27", "Alice show"), "menu BROWSING BONUS ITEMS...", "\"Page 2\"");
	}

	@Test
	void renameByChatChecksTheNameQuitsAndTellsTheOtherRenamer() throws Exception {
		fishProperties("Bob op");
		run("Alice hold SALMON 3", "Alice /fishing create salmon 20 3", "Alice /fishing browse");
		String browser = run("Bob /fishing browse", "Bob show");
		// Looked up by name because the browser now also lists salmon.
		assertHas(run("Bob click " + slot(browser, "fish"), "Bob click 20"), "[Bob] • Set a new registry name.", "[Bob] • Type 'quit' to return to item properties.");
		// A second renamer is told who is already renaming, and the first is notified of the
		// newcomer.
		String started = run("Alice click " + slot(browser, "fish"), "Alice click 20");
		assertHas(started, "[Alice] • Who is changing name of item: Bob", "[Bob] [+] Player Alice has joined to rename this item.");
		// "FISH" counts as the same name as fish. The later lines hit whitespace, length,
		// characters and the taken name salmon. Commands are blocked. None of these lines reach
		// public chat, and the blocked browse opens no menu.
		String refused = run("Alice chat FISH", "Alice chat a b", "Alice chat ab", "Alice chat a-b", "Alice chat salmon", "Alice /fishing browse");
		assertHas(refused, "[Alice] •  New name must not be the same with old name.", "[Alice] • Name must not contain white space.",
				"[Alice] • Registry name must be 3 to 16 characters long.", "[Alice] • Name may only contain letters, numbers and _.",
				"[Alice] Registry name salmon is already exist , please try other name", "[Alice] • Command is forbidden till you finish rename.");
		assertLacks(refused, "<Alice>", "opens menu");
		// quit returns the leaver to the properties and notifies the remaining renamer.
		assertHas(run("Alice chat quit", "Alice show"), "[Bob] [-] Player Alice has quit rename.", "[Alice] menu ITEM PROPERTIES", "Registry name: fish");
		String renamed = run("Alice click 20", "Alice chat cod", "Bob show", "Alice show");
		assertHas(renamed, "[Alice] • Change registry name from fish to cod success.",
				"[Bob] • Item with registry name fish has been changed to cod by Alice", "[Bob] menu ITEM PROPERTIES", "[Alice] menu ITEM PROPERTIES");
		// Both players' properties menus now show cod, so the name appears exactly twice.
		assertEquals(2, renamed.split("Registry name: cod").length - 1, renamed);
		// The other player's chat reaches everyone again, so their rename ended with the
		// successful one.
		String listed = run("Alice click 27", "Alice show", "Bob chat hi");
		assertHas(listed, "Registry name: cod |", "Registry name: salmon |", "[Alice] <Bob> hi");
		assertLacks(listed, "Registry name: fish");
		// leaving the server cancels the rename
		run("Alice click " + slot(listed, "cod"), "Alice click 20", "Alice quit", "join Alice op");
		// After rejoining, chat is public and commands work, so quitting the server ended the
		// rename.
		String after = run("Alice chat cod2", "Alice /fishing");
		assertHas(after, "[Bob] <Alice> cod2", "[Alice] Available commands from FishingBonus:");
	}

	@Test
	void editorStepsSaveAndReturnAndSavedValuesSurviveARestart() throws Exception {
		fishProperties();
		// Two clicks on slot 25 raise the chance 10 → 30, so each adds 10. One click on 29 lowers
		// the amount 5 → 3, and the preview stack follows it.
		String edited = run("Alice click 21", "Alice click 25", "Alice click 25", "Alice click 29", "Alice show");
		assertHas(edited, "13 COD x3", "Drop chance: 10.0 → 30.0 (+20.0)", "Drop amount: 5 → 3 (-2)", "53 LIME_CONCRETE x1 \"SAVE ATTRIBUTE >>\"");
		String saved = run("Alice click 53", "Alice show", "Alice click 27", "Alice show");
		// SAVE (slot 53) plays a sound and stores the values, which the properties and the browser
		// both show.
		assertHas(saved, "[Alice] (sound ENTITY_EXPERIENCE_ORB_PICKUP)", "Drop chance: 30.0 | • Drop amount: [1-3] | • Registry name: fish",
				"0 COD x3 \"Cod\" | • Registry name: fish | • Drop chance: 30.0 | • Drop amount: [1-3]");
		// RETURN brings the edited values back to the properties without storing them
		String back = run("Alice click 0", "Alice click 21", "Alice click 25", "Alice click 34", "Alice click 45", "Alice show");
		// Slot 25 raises the chance 30 → 40 and slot 34 the amount 3 → 8; RETURN (slot 45) shows
		// them in the properties.
		assertHas(back, "Drop chance: 40.0 | • Drop amount: [1-8] | • Registry name: fish");
		// The browser still lists the stored 30.0 and [1-3], so RETURN stored nothing.
		assertHas(run("Alice click 27", "Alice show"), "0 COD x3 \"Cod\" | • Registry name: fish | • Drop chance: 30.0 | • Drop amount: [1-3]");
		restart();
		String items = Files.readString(Path.of("plugins/FishingBonus/items.yml"));
		// The values saved before the restart are in items.yml and are loaded again afterwards.
		assertHas(items, "dropChance: 30.0", "amount: 3");
		assertHas(run("join Alice op", "Alice /fishing browse", "Alice show"), "Drop chance: 30.0 | • Drop amount: [1-3]");
	}

	@Test
	void editorStepsStopAt100AndAt1AndSaveShowsOnlyWhenAValueDiffers() throws Exception {
		start(false);
		run("join Alice op", "Alice hold COD 5", "Alice /fishing create fish 95 5", "Alice /fishing browse", "Alice click 0");
		// Entering the editor without a change shows no SAVE button; slot 23 adds 0.1 and brings
		// it up.
		assertLacks(run("Alice click 21", "Alice show"), "SAVE ATTRIBUTE");
		assertHas(run("Alice click 23", "Alice show"), "95.0 → 95.1 (+0.1)", "SAVE ATTRIBUTE");
		String same = run("Alice click 21", "Alice show");
		// Clicking 21 again shows the stored 95.0 marked (current), and SAVE disappears since
		// nothing differs.
		assertHas(same, "Drop chance: 95.0 (current)");
		assertLacks(same, "SAVE ATTRIBUTE");
		// Raises that would pass 100 stop there: two +10 clicks and two smaller ones from 95 end
		// at 100.0.
		assertHas(run("Alice click 25", "Alice click 25", "Alice click 24", "Alice click 23", "Alice show"), "Drop chance: 95.0 → 100.0 (+5.0)");
		// Decreases stop at 1: four decrease clicks from 5 leave the amount, and the preview
		// stack, at 1.
		assertHas(run("Alice click 28", "Alice click 29", "Alice click 30", "Alice click 28", "Alice show"), "13 COD x1", "Drop amount: 5 → 1 (-4)");
		// An amount of 1 is shown as "1" rather than a range.
		assertHas(run("Alice click 53", "Alice show"), "Drop chance: 100.0 | • Drop amount: 1 |");
	}

	@Test
	void onlyTheModifyPermissionIsEnoughForEveryItemButton() throws Exception {
		// The last player to join holds only fishing.item.modify and goes through get, edit and
		// save, replace with confirm, rename and delete.
		fishProperties("Dave fishing.item.modify");
		String used = run("Dave /fishing browse", "Dave click 0", "Dave click 23", "Dave inv", "Dave click 21", "Dave click 25",
				"Dave click 53", "Dave click 22", "Dave hold SALMON 2", "Dave place 13", "Dave click 9", "Dave click 22", "Dave place 13",
				"Dave click 14", "Dave click 9", "Dave show", "Dave click 14", "Dave click 14", "Dave click 20", "Dave chat cod",
				"Dave click 24", "Dave click 14");
		assertHas(used, "[Dave] inv 0 COD x5", "[Dave] menu MODIFY ITEM\n", "13 SALMON x2",
				"[Dave] • Replace item Salmon for registry name fish success.", "[Dave] • Change registry name from fish to cod success.",
				"[Dave] • Deleted item with registry name cod success.");
		// No step was refused, and no menu sent this player back to the browser.
		assertLacks(used, "Require permission", "[Dave] menu BROWSING");
	}

	@Test
	void replaceSetsTheNewItemAndHandsBackAnItemNotConfirmedOnce() throws Exception {
		fishProperties();
		run("Alice click 22", "Alice hold SALMON 2", "Alice place 13");
		// The confirm menu shows the stored item in slot 4 and the placed one in slot 22.
		assertHas(run("Alice click 14", "Alice show"), "menu MODIFY ITEM CONFIRM", "4 COD x5", "22 SALMON x2");
		String returned = run("Alice click 9", "Alice show", "Alice inv");
		// RETURN (slot 9) goes back to the replace menu with the placed salmon still in slot 13,
		// not in the inventory.
		assertHas(returned, "menu MODIFY ITEM", "13 SALMON x2");
		assertLacks(returned, "inv 0");
		// Closing hands the placed item back; it is checked after 40 ticks.
		assertHas(run("Alice close", "tick 40", "Alice inv"), "[Alice] inv 0 SALMON x2");
		// closed from the confirm menu: handed back once too
		run("Alice /fishing browse", "Alice click 0", "Alice click 22", "Alice place 13", "Alice click 14");
		// While the confirm menu is open the placed item is in neither the inventory nor the
		// store; closing from here returns it once as well.
		assertLacks(run("Alice inv"), "SALMON");
		assertHas(run("Alice close", "tick 40", "Alice inv"), "[Alice] inv 0 SALMON x2");
		// confirmed: stored, not handed back
		run("Alice /fishing browse", "Alice click 0", "Alice click 22", "Alice place 13", "Alice click 14");
		// The second click on 14 confirms. The item becomes the stored one, keeps the 10.0 chance,
		// takes the new stack size as amount, and is not returned.
		String confirmed = run("Alice click 14", "Alice show", "Alice inv");
		assertHas(confirmed, "[Alice] • Replace item Salmon for registry name fish success.", "menu ITEM PROPERTIES",
				"13 SALMON x2 \"Salmon\" | Attributes can be modified: | • Drop chance: 10.0 | • Drop amount: [1-2]");
		assertLacks(confirmed, "inv 0");
		assertHas(run("Alice click 27", "Alice show"), "0 SALMON x2 \"Salmon\" | • Registry name: fish");
	}

	@Test
	void anotherEditorOpeningAndLeavingTheReplaceMenuCarriesTheOthersItemsOverOnce() throws Exception {
		fishProperties("Bob op", "Carol op");
		run("Bob /fishing browse", "Bob click 0", "Bob click 22", "Bob hold SALMON 2", "Bob place 13", "Carol /fishing browse",
				"Carol click 0", "Carol click 22", "Carol hold TROPICAL_FISH 3", "Carol place 13");
		// Another editor opening and leaving the replace menu makes the others' replace menus
		// reopen. Their placed fish are carried into the new menus instead of landing in their
		// inventories.
		String rebuilt = run("Alice click 22", "Alice click 9", "Bob show", "Bob inv", "Carol show", "Carol inv");
		assertHas(rebuilt, "[Bob] (opens menu MODIFY ITEM)", "13 SALMON x2", "13 TROPICAL_FISH x3");
		assertLacks(rebuilt, "inv 0");
		// Each placed fish comes back exactly once when its player closes the menu.
		assertHas(run("Bob close", "Carol close", "Bob inv", "Carol inv"), "[Bob] inv 0 SALMON x2 ", "[Carol] inv 0 TROPICAL_FISH x3 ");
	}

	@Test
	void stopHandsBackTheItemsWaitingInTheReplaceMenus() throws Exception {
		fishProperties("Bob op");
		run("Bob /fishing browse", "Bob click 0", "Bob click 22", "Bob hold TROPICAL_FISH 4", "Bob place 13", "Bob click 14");
		run("Alice click 22", "Alice hold SALMON 2", "Alice place 13");
		// Before the stop both placed items sit in menus, one in the confirm menu and one in the
		// replace menu, so both first slots are empty.
		assertEquals(null, held("Alice"));
		assertEquals(null, held("Bob"));
		server.stop();
		// server.stop returns each waiting item to its player's first slot.
		assertEquals("SALMON x2", held("Alice"));
		assertEquals("TROPICAL_FISH x4", held("Bob"));
	}

	@Test
	void getItemGivesTheDropAmountOrOneOfAnUnstackable() throws Exception {
		fishProperties();
		// GET ITEM (slot 23) gives a stack of the drop amount, here 5 cod.
		assertHas(run("Alice click 23", "Alice inv"), "[Alice] inv 0 COD x5");
		run("Alice hold DIAMOND_SWORD 3", "Alice /fishing create sword 10 3", "Alice /fishing browse");
		String browser = run("Alice show");
		String got = run("Alice click " + slot(browser, "sword"), "Alice click 23", "Alice inv");
		// A diamond sword does not stack, so only one is given although the drop amount is 3.
		assertHas(got, "[Alice] inv 0 DIAMOND_SWORD x1");
		assertLacks(got, "DIAMOND_SWORD x2", "DIAMOND_SWORD x3");
	}

	@Test
	void deleteAsksReturnKeepsConfirmRemovesAndSendsTheOthersToTheBrowser() throws Exception {
		fishProperties("Bob op", "Carol op");
		run("Bob /fishing browse", "Bob click 0", "Carol /fishing browse", "Carol click 0");
		assertHas(run("Alice click 24", "Alice show"), "menu DELETE ITEM CONFIRM", "9 RED_STAINED_GLASS_PANE x1 \"<< RETURN\"",
				"14 GREEN_STAINED_GLASS_PANE x1 \"CONFIRM >>\"");
		// RETURN from the delete confirm keeps the item and goes back to its properties.
		assertHas(run("Alice click 9", "Alice show"), "[Alice] menu ITEM PROPERTIES", "Registry name: fish");
		// Confirming deletes the item. Every other player viewing its properties is told and sent
		// to the browser, where the item is gone, without an exception.
		String deleted = run("Alice click 24", "Alice click 14", "Alice show", "Bob show", "Carol show");
		assertHas(deleted, "[Alice] • Deleted item with registry name fish success.", "[Alice] menu BROWSING BONUS ITEMS...",
				"[Bob] • Sorry, item with registry name fish is just deleted!", "[Bob] menu BROWSING BONUS ITEMS...",
				"[Carol] • Sorry, item with registry name fish is just deleted!", "[Carol] menu BROWSING BONUS ITEMS...");
		assertLacks(deleted, "Exception", "Registry name: fish", "] menu ITEM PROPERTIES");
	}

	@Test
	void anotherEditorsSaveReplaceAndRenameRefreshTheOthersMenus() throws Exception {
		fishProperties("Bob op", "Carol op");
		run("Bob /fishing browse", "Bob click 0");
		// One editor's save sends each other viewer a summary of the change and refreshes their
		// properties to the new chance.
		String saved = run("Alice click 21", "Alice click 25", "Alice click 53", "Bob show");
		assertHas(saved, "[Bob] • Bonus item's attributes have been modified by Alice", "[Bob]  ► Registry name: fish",
				"[Bob]  ► Drop chance: 10.0 → 20.0 (+10.0)", "[Bob] menu ITEM PROPERTIES", "13 COD x5 \"Cod\" | Attributes can be modified: | • Drop chance: 20.0");
		// Placing salmon, then clicking 14 twice (open confirm, then confirm) replaces the item;
		// the other viewer's properties show it at once.
		String replaced = run("Alice click 22", "Alice hold SALMON 2", "Alice place 13", "Alice click 14", "Alice click 14", "Bob show");
		assertHas(replaced, "[Bob] menu ITEM PROPERTIES", "13 SALMON x2 \"Salmon\" | Attributes can be modified: | • Drop chance: 20.0");
		// One player has an unsaved +10 in the editor and a third has the editor open unchanged,
		// both on the name about to change.
		run("Bob click 21", "Bob click 25", "Carol /fishing browse", "Carol click 0", "Carol click 21");
		// The rename reaches both editors. Their menus move to the new name and keep each player's
		// pending or current values.
		String renamed = run("Alice click 20", "Alice chat cod", "Bob show", "Carol show");
		assertHas(renamed, "[Bob] • Item with registry name fish has been changed to cod by Alice",
				"[Carol] • Item with registry name fish has been changed to cod by Alice", "[Bob] menu MODIFY ITEM'S ATTRIBUTES",
				"Registry name: cod | Attributes can be modified: | • Drop chance: 20.0 → 30.0 (+10.0)", "[Carol] menu MODIFY ITEM'S ATTRIBUTES",
				"Registry name: cod | Attributes can be modified: | • Drop chance: 20.0 (current)");
		assertLacks(renamed, "Exception");
		// The pending edit saved after the rename applies to cod: chance 30.0, with the amount
		// [1-2] from the replacing salmon x2.
		assertHas(run("Bob click 53", "Bob show"), "Drop chance: 30.0 | • Drop amount: [1-2] | • Registry name: cod");
	}

	@Test
	void deleteSendsAPlayerReplacingOrRenamingBackWithTheirItem() throws Exception {
		fishProperties("Bob op", "Carol op");
		run("Bob /fishing browse", "Bob click 0", "Bob click 22", "Bob hold SALMON 2", "Bob place 13");
		run("Carol /fishing browse", "Carol click 0", "Carol click 20");
		// Deleting sends a player mid-replace back to the browser with their placed salmon
		// returned. It also ends another player's chat rename, so their chat is public again.
		String deleted = run("Alice click 24", "Alice click 14", "Bob show", "Bob inv", "Carol show", "Carol chat hi");
		assertHas(deleted, "[Bob] • Sorry, item with registry name fish is just deleted!", "[Bob] menu BROWSING BONUS ITEMS...",
				"[Bob] inv 0 SALMON x2", "[Carol] • Sorry, item with registry name fish is just deleted!",
				"[Carol] menu BROWSING BONUS ITEMS...", "[Alice] <Carol> hi");
	}
}
