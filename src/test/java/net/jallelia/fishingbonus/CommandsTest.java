/*
 * Tests the /fishing command end to end on the scripted server from ServerTest. Each test starts a
 * server with or without MythicMobs, drives players through text lines passed to run, and matches
 * the returned output. The tests cover help by permission, item creation and its refusals, the
 * paged and sortable browser, console handling, reload, the version check against a local HTTP
 * server, tab completion and fishing rewards. The private helpers at the end count, extract and
 * order-check values parsed from that output.
 */
package net.jallelia.fishingbonus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class CommandsTest extends ServerTest {

	/** J3: the admin lines only for a holder of the permissions. */
	@Test
	void helpListsAdminLinesOnlyForAnOp() throws Exception {
		start(false);
		run("join Alice op", "join Bob");
		assertHas(run("Alice /fishing"), "[Alice] Available commands from FishingBonus:",
				"[Alice] • /fishing browse: show list of bonus items.",
				"[Alice] • /fishing create <registryName> <dropChance> <dropAmount>: create new bonus item.",
				"[Alice] • /fishing reload: reload configuration.", "[Alice] • /fishing version: check for plugin version.");
		// The non-op player gets only the plain lines; none of the admin words may appear anywhere
		// in that output.
		String plain = run("Bob /fishing");
		assertHas(plain, "[Bob] • /fishing: display this again.", "[Bob] • /fishing browse: show list of bonus items.");
		assertLacks(plain, "create", "reload", "version");
	}

	/** J4: the item is stored with chance, amount, creator and the date it was made; the amount leaves the hand. */
	@Test
	void createStoresTheHeldItemAndTakesTheAmount() throws Exception {
		start(false);
		run("join Alice op", "Alice hold COD 10");
		Thread.sleep(1100); // the date must be the creation's, not the server start's
		// The time is formatted before and after the commands, so the lore's date may equal either
		// one if a second ticks over while they run.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
		String before = sdf.format(new Date());
		String out = run("Alice /fishing create fish 12.34 4", "Alice inv", "Alice /fishing browse", "Alice show");
		String after = sdf.format(new Date());
		// Holding 10 and creating with amount 4 leaves 6 in the hand. Chance 12.34 is stored
		// rounded to one decimal as 12.3, and amount 4 shows as the range [1-4].
		assertHas(out, "[Alice] • Created item Cod with registry name fish success.", "[Alice] inv 0 COD x6 ",
				"  0 COD x4 \"Cod\" | • Registry name: fish | • Drop chance: 12.3 | • Drop amount: [1-4] | • Creator: Alice | • Date: ");
		// The lazy capture stops at the next " |", isolating the date field from the rest of the
		// lore line.
		Matcher date = Pattern.compile("• Date: ([^|]+?) \\|").matcher(out);
		assertTrue(date.find(), out);
		assertTrue(date.group(1).equals(before) || date.group(1).equals(after), date.group(1) + " is not " + before);
		// a $ in the item's name is printed as it is
		assertHas(run("Alice hold COD 3 $5 Coin", "Alice /fishing create coin 10 1", "Alice inv"),
				"[Alice] • Created item $5 Coin with registry name coin success.", "[Alice] inv 0 COD x2 \"$5 Coin\"");
	}

	/** J4: fewer arguments give the syntax, every refusal its message, and nothing is taken. */
	@Test
	void createAnswersSyntaxAndEveryRefusal() throws Exception {
		start(false);
		// Each line meets one refusal in turn: missing permission and syntax for each missing
		// argument. Then a non-number chance and an empty hand. Then name length, characters,
		// chance 101, bad chance x and bad amount z. Then amount 65 over the stack limit, and 6
		// with only 5 held. Then a success, and a reuse of the taken name abc.
		String out = run("join Alice op", "join Bob", "Bob hold COD 5", "Bob /fishing create abc 10 1",
				"Alice /fishing create", "Alice /fishing create abc", "Alice /fishing create abc 5", "Alice /fishing create abc y",
				"Alice /fishing create abc 10 1", "Alice hold COD 5", "Alice /fishing create ab 10 1",
				"Alice /fishing create ab-c 10 1", "Alice /fishing create abc 101 1", "Alice /fishing create abc x 1",
				"Alice /fishing create abc 10 z", "Alice /fishing create abc 10 65", "Alice /fishing create abc 10 6",
				"Alice /fishing create abc 10 5", "Alice hold COD 5", "Alice /fishing create abc 10 1", "Alice inv");
		// The third syntax line echoes the parsed chance 5 as 5.0, so the chance is parsed before
		// the missing amount is reported.
		assertHas(out, "[Bob] • Require permission fishing.item.create",
				"[Alice] • Syntax: /fishing create <registryName> <dropChance> <dropAmount>",
				"[Alice] • Syntax: /fishing create abc <dropChance> <dropAmount>",
				"[Alice] • Syntax: /fishing create abc 5.0 <dropAmount>", "[Alice] • Excuse me, y is not a valid drop chance",
				"[Alice] • Please hold item in your main hand to create.",
				"[Alice] • Registry name must be 3 to 16 characters long.",
				"[Alice] • Name may only contain letters, numbers and _.", "[Alice] • Chance must be between 0 and 100.",
				"[Alice] • Excuse me, x is not a valid drop chance", "[Alice] • Excuse me, z is not a valid amount",
				"[Alice] • Amount must be between 1 and 64.", "[Alice] • Your item have not enough amount.",
				"[Alice] • Created item Cod with registry name abc success.", "[Alice] • Registry name abc is already taken.",
				"[Alice] inv 0 COD x5 ");
		// Only one create succeeds. The final inventory of 5 cod is the second stack held, so the
		// refused create after it took nothing.
		assertEquals(1, count(out, "Created item"));
	}

	/** J5 (with J9's generate): pages of 45, lore by permission, the sort cycle, the barrier without MythicMobs. */
	@Test
	void browsePagesSortsAndShowsLoreByPermission() throws Exception {
		start(false);
		assertHas(run("join Alice op", "join Bob", "Bob /fishing generate"), "[Bob] • Require permission fishing.item.create");
		run("Alice /fishing generate");
		// Expected item count for this run: one fewer than the number of materials, capped at 160.
		int total = Math.min(Material.values().length - 1, 160);
		String normal = run("Alice /fishing browse", "Alice show");
		// The page holds 45 items in slots 0-44, the sort button in 45, the page number in 49,
		// next page in 50 and, without MythicMobs, a barrier in 53.
		assertHas(normal, "  45 PLAYER_HEAD x1 \"Soft by Alphabet\" | • Click to sort registry name from Z to A",
				"  49 PAPER x1 \"Page 1\"", "  50 PLAYER_HEAD x1 \"Next page >>\" | • Go to page 2",
				"  53 BARRIER x1 \"Mobs List\" | • Require plugin MythicMobs", "| • Creator: Alice | • Date: ");
		List<String> names = values(normal, "Registry name: (\\w+)");
		assertEquals(45, names.size());
		assertOrdered(names, Comparator.naturalOrder());
		// Each click on 45 moves the sort on one step: names Z to A, then chance ascending, then
		// chance descending, then names A to Z again.
		assertOrdered(values(run("Alice click 45", "Alice show"), "Registry name: (\\w+)"), Comparator.reverseOrder());
		List<Double> up = chances(run("Alice click 45", "Alice show"));
		assertEquals(45, up.size());
		assertOrdered(up, Comparator.naturalOrder());
		String upNext = run("Alice click 50", "Alice show");
		assertHas(upNext, "  45 PLAYER_HEAD x1 \"Sort by Drop Chance\" | • Click to sort from 100% to 1%", "  49 PAPER x1 \"Page 2\"");
		List<Double> upRest = chances(upNext);
		assertOrdered(upRest, Comparator.naturalOrder());
		// Page 2 of the ascending sort continues from page 1, so its first chance is at least page
		// 1's last.
		assertTrue(upRest.get(0) >= up.get(44), up + "\n" + upRest);
		// Previous page (slot 48) restores exactly page 1 of the same sort.
		assertEquals(up, chances(run("Alice click 48", "Alice show")));
		List<Double> down = chances(run("Alice click 45", "Alice show"));
		assertOrdered(down, Comparator.reverseOrder());
		// The descending sort starts from the highest chance, which is at least page 1's largest
		// ascending value.
		assertTrue(down.get(0) >= up.get(44), up + "\n" + down);
		// After the full cycle the first page matches the original alphabetical list.
		assertEquals(names, values(run("Alice click 45", "Alice show"), "Registry name: (\\w+)"));
		String page2 = run("Alice click 50", "Alice show");
		assertHas(page2, "  48 PLAYER_HEAD x1 \"<< Previous page\" | • Return to page 1", "  49 PAPER x1 \"Page 2\"");
		List<String> rest = values(page2, "Registry name: (\\w+)");
		assertEquals(total - 45, rest.size());
		// The second page continues alphabetically after the first page's last name.
		assertTrue(rest.get(0).compareTo(names.get(44)) > 0, names + "\n" + rest);
		String plain = run("Bob /fishing browse", "Bob show");
		// The non-op player sees chance and amount on all 45 items but none of the admin lore
		// fields.
		assertEquals(45, count(plain, "| • Drop chance: "));
		assertEquals(45, count(plain, "| • Drop amount: "));
		assertLacks(plain, "Registry name", "Creator", "Date");
	}

	/** The console is answered, not failed with an error, when it runs or tab-completes /fishing. */
	@Test
	void theConsoleIsToldTheCommandIsForPlayers() throws Exception {
		start(false);
		PluginCommand fishing = ((JavaPlugin) Bukkit.getPluginManager().getPlugin("FishingBonus")).getCommand("fishing");
		// onCommand returns true for the console, so Bukkit prints no usage text, and the console
		// gets a message instead of an error.
		assertTrue(fishing.getExecutor().onCommand(Bukkit.getConsoleSender(), fishing, "fishing", new String[] { "reload" }));
		assertHas(output(), "• Only a player can use this command.");
		// Tab completion from the console returns an empty list.
		assertEquals(List.of(), ((TabCompleter) fishing.getExecutor()).onTabComplete(Bukkit.getConsoleSender(), fishing, "fishing",
				new String[] { "" }));
	}

	/** J6: reload re-reads config.yml and reopens open browsers; refused without the permission. */
	@Test
	void reloadRereadsConfigAndReopensBrowsers() throws Exception {
		start(false);
		run("join Alice op", "join Bob", "Alice hold COD 5", "Alice /fishing create fish 20 5", "Bob /fishing browse");
		assertHas(run("Bob /fishing reload"), "[Bob] • Require permission fishing.reload");
		// Overwrites config.yml with one changed lore template. After reload, %percent% is filled
		// with the chance, so 20 shows as "Chance now: 20.0" in the browser reopened for the other
		// player.
		Files.writeString(Path.of("plugins/FishingBonus/config.yml"), "items:\n  dropChance: '&f• Chance now: &a%percent%'\n");
		assertHas(run("Alice /fishing reload", "Bob show"), "[Alice] • Reloaded config file!",
				"[Bob] (opens menu BROWSING BONUS ITEMS...)", "  0 COD x5 \"Cod\" | • Chance now: 20.0 | • Drop amount: [1-5]");
	}

	/** J7: the latest version read from the update URL, newer and the same; refused without the permission. */
	@Test
	void versionReadsTheLatestFromTheUpdateUrl() throws Exception {
		// The AtomicReference lets the test change the served version between two commands; the
		// HTTP handler reads it on the server's own thread.
		AtomicReference<String> latest = new AtomicReference<>("1.5");
		// Port 0 lets the system pick a free port, read back through getAddress when writing
		// updateUrl.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/version", exchange -> {
			byte[] body = latest.get().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			config("updateUrl: http://127.0.0.1:" + http.getAddress().getPort() + "/version\n");
			start(false);
			run("join Alice op", "join Bob");
			assertHas(run("Alice /fishing version"), "[Alice] • Current version: 1.0", "[Alice] • Latest version: 1.5");
			latest.set("1.0");
			assertHas(run("Alice /fishing version"), "[Alice] • Current version: 1.0", "[Alice] • Latest version: 1.0");
			String refused = run("Bob /fishing version");
			assertHas(refused, "[Bob] • Require permission fishing.version");
			// "version: " appears only in the current and latest lines, so its absence shows the
			// refused player got no version output.
			assertLacks(refused, "version: ");
		} finally {
			// Stops the HTTP server even when an assertion fails.
			http.stop(0);
		}
	}

	/** J10: sub-commands by permission, argument hints, and only mobs not added yet. */
	@Test
	void tabCompletesByPermissionWithHintsAndFreeMobs() throws Exception {
		// Started with MythicMobs, so the mythicmob sub-command and mob names are available.
		start(true);
		// A player with only fishing.reload sees reload and browse, and no create hints. Each
		// argument position gives its hint. After BogWalker is added, the last mob argument
		// completes to the four mob types not added yet.
		String out = run("join Alice op", "join Bob fishing.reload", "Alice tab /fishing ", "Bob tab /fishing ",
				"Bob tab /fishing create x", "Alice tab /fishing create x", "Alice tab /fishing create x 1",
				"Alice tab /fishing create x 1 2", "Alice tab /fishing mythicmob 1", "Alice tab /fishing mythicmob 1 2",
				"Alice tab /fishing mythicmob 1 2 3", "Alice /fishing mythicmob 10 2 2 BogWalker",
				"Alice tab /fishing mythicmob 1 2 3 ");
		assertHas(out, "[Alice] tab: create, reload, version, mythicmob, browse\n", "[Bob] tab: reload, browse\n",
				"[Bob] tab:\n", "[Alice] tab: set registry name\n", "[Alice] tab: set drop chance\n",
				"[Alice] tab: set amount\n", "[Alice] tab: set spawn chance\n", "[Alice] tab: set spawn amount\n",
				"[Alice] tab: set mob level\n", "[Alice] tab: TideBones, NetWeaver, BrineBlob, DeepAngler\n");
	}

	/** J11: bonus xp, a bonus item (dropped when the inventory is full) and a listed mythic mob, each of two with one chance. */
	@Test
	void fishingGivesXpItemsAndMobs() throws Exception {
		// Every chance is set to 100 and bonus xp to 3, so catches can give xp, items and mobs
		// without waiting on low odds.
		config("caughtMob: true\ngetMobChance: 100\ngetItemChance: 100\nxp:\n  chance: 100\n  amount: 3\n");
		start(true);
		run("join Alice op", "Alice hold DIAMOND_SWORD 1", "Alice /fishing create sword 100 1", "Alice hold BOW 1",
				"Alice /fishing create bow 100 1", "Alice /fishing mythicmob 100 3 5 BogWalker", "Alice /fishing mythicmob 100 1 1 TideBones");
		String[] each = { "bonus item Diamond Sword x1", "bonus item Bow x1", "Spawned BogWalker", "Spawned TideBones", "xp from fishing" };
		List<String> catches = new ArrayList<>();
		// The joined text is rebuilt on each condition check, so the loop stops once every
		// expected phrase has appeared, or after 80 catches.
		for (int i = 0; i < 80 && !Arrays.stream(each).allMatch(String.join("", catches)::contains); i++) {
			catches.add(run("Alice fish"));
		}
		assertHas(String.join("", catches), each);
		int xp = 0, items = 0, mobs = 0;
		for (String c : catches) {
			// Every catch's base xp is summed, to be compared with the player's total at the end.
			xp += Integer.parseInt(first(c, "\\(caught a fish: (\\d+) xp\\)"));
			Matcher bonus = Pattern.compile("You get (\\d+)\\(\\+(\\d+)\\) xp from fishing\\.").matcher(c);
			// A bonus line repeats the catch's base xp and adds 1 to 3, the configured amount.
			// Each such catch must also carry a bonus item, counted once.
			if (bonus.find()) {
				assertEquals(first(c, "\\(caught a fish: (\\d+) xp\\)"), bonus.group(1));
				assertTrue(Integer.parseInt(bonus.group(2)) >= 1 && Integer.parseInt(bonus.group(2)) <= 3, c);
				xp += Integer.parseInt(bonus.group(2));
				assertTrue(c.matches("(?s).*\\[Alice\\] • You get bonus item (Diamond Sword|Bow) x1 from fishing\\..*"), c);
				items++;
			}
			Matcher mob = Pattern.compile("You caught (\\d+) mythic mob \\[Lv\\.(\\d+)\\] (Bog Walker|Tide Bones)").matcher(c);
			if (mob.find()) {
				int amount = Integer.parseInt(mob.group(1)), level = Integer.parseInt(mob.group(2));
				assertTrue(amount >= 1 && amount <= 3 && level >= 1 && level <= 5, c);
				// The spawn lines must number exactly the caught amount. The display name loses
				// its space to match the spawned type name, so "Bog Walker" becomes BogWalker.
				assertEquals(amount, count(c, "[MythicMobs] Spawned " + mob.group(3).replace(" ", "") + " (Lv." + level + ")"), c);
				mobs++;
			}
		}
		assertTrue(items > 0 && mobs > 0, String.join("", catches));
		String inv = run("Alice inv");
		// Base plus bonus xp summed over all catches must equal the player's xp, so none was lost
		// or doubled.
		assertHas(inv, "[Alice] xp " + xp + "\n");
		assertEquals(items, count(inv, "DIAMOND_SWORD x1") + count(inv, "BOW x1"));
		run("Alice /fishing browse", "Alice click 0");
		// The browser's first item is bow, alphabetically before sword. Clicking GET ITEM (slot
		// 23) 36 - items times fills the rest of the 36-slot inventory, which is why slot 35 holds
		// a bow.
		run(Collections.nCopies(36 - items, "Alice click 23").toArray(String[]::new));
		assertHas(run("Alice close", "Alice inv"), "[Alice] inv 35 BOW x1");
		String full = "";
		// Fishes up to 60 times until a catch gives a bonus item.
		for (int i = 0; i < 60 && !full.contains("bonus item"); i++) {
			full = run("Alice fish");
		}
		// With the inventory full, the bonus item is still announced and then dropped.
		assertTrue(full.matches("(?s).*You get bonus item (Diamond Sword|Bow) x1 from fishing.*\\[Alice\\] \\(dropped (DIAMOND_SWORD|BOW) x1\\).*"), full);
	}

	private static int count(String text, String part) {
		// Pattern.quote makes the part literal. Limit -1 keeps trailing empty pieces, so the hits
		// are pieces minus one: "a-b-" split on "-" gives 3 pieces, 2 hits.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	private static String first(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// Fails the test, showing the whole text, when the pattern is absent.
		assertTrue(m.find(), "no " + regex + " in:\n" + text);
		return m.group(1);
	}

	private static List<String> values(String text, String regex) {
		List<String> found = new ArrayList<>();
		Matcher m = Pattern.compile(regex).matcher(text);
		// Collects group 1 of every match in order of appearance.
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	private static List<Double> chances(String shown) {
		// Parses every displayed drop chance, in slot order, for the order checks.
		return values(shown, "Drop chance: ([\\d.]+)").stream().map(Double::valueOf).toList();
	}

	private static <T> void assertOrdered(List<T> list, Comparator<? super T> order) {
		// Sorting a copy leaves the list under test untouched. The sort is stable, so equal values
		// in any order still compare equal.
		List<T> sorted = new ArrayList<>(list);
		sorted.sort(order);
		assertEquals(sorted, list);
	}
}
