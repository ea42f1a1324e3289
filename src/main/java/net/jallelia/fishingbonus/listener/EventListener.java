/*
 * Handles chat-driven renaming of a loot item's registry name, and adds random XP, items or
 * MythicMobs mobs when a fish is caught. A player is mid-rename while Storage.renameList holds
 * their UUID; their commands are blocked and their next chat line is taken as the new name. A
 * valid name is moved to the new key in Storage.itemList, and open screens in the shared Storage
 * maps that point at the old name are reopened under the new one. Quitting the server clears a
 * pending rename or mob rename. Fishing loot is drawn from Storage.mobsList and Storage.itemList,
 * grouped by each entry's stored chance.
 */
package net.jallelia.fishingbonus.listener;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.jallelia.fishingbonus.FishingBonus;
import net.jallelia.fishingbonus.inventory.ItemsBrowserUI;
import net.jallelia.fishingbonus.inventory.ItemsEditorUI;
import net.jallelia.fishingbonus.inventory.ItemsOptionUI;
import net.jallelia.fishingbonus.inventory.ItemsReplacementUI;
import net.jallelia.fishingbonus.inventory.confirmation.DeleteConfirm;
import net.jallelia.fishingbonus.inventory.confirmation.ReplaceConfirm;
import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.ItemWrapper;
import net.jallelia.fishingbonus.utils.LootMap;
import net.jallelia.fishingbonus.utils.Pair;
import net.jallelia.fishingbonus.utils.StringUtils;
import net.jallelia.fishingbonus.utils.Triple;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class EventListener implements Listener {

	/**
	 * Read once when the listener is built; onFishing looks the configuration up again on every
	 * event instead of using this field.
	 */
	public FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();

	/**
	 * Cancels every command while the player has a pending item rename or mob setup, so the next
	 * chat line stays reserved for that input; the item rename is checked first and wins when both
	 * are pending.
	 */
	@EventHandler
	public void onUseCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();

		if (Storage.renameList.containsKey(p.getUniqueId())) {
			e.setCancelled(true);
			StringUtils.message(p, config.getString("message.renameIssue",
					"\u2022 &cCommand is forbidden till you finish rename."));
			return;
		}

		if (Storage.mobRename.containsKey(p.getUniqueId())) {
			e.setCancelled(true);
			StringUtils.message(p, config.getString("message.mobRenameIssue",
					"\u2022 &cCommand is forbidden till you set mob complete."));
			return;
		}
	}

	/**
	 * Runs only for players in Storage.renameList, cancelling their chat so the typed name is
	 * never broadcast; other players' chat passes through untouched.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onChat(PlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		if (Storage.renameList.containsKey(p.getUniqueId())) {

			e.setCancelled(true);
			// The rename entry holds the old registry name, a number passed on to the option
			// screens, and the item's attributes (encoded item, chance, max amount).
			Triple<String, Integer, Triple<String, Double, Integer>> attr = Storage.renameList.get(p.getUniqueId());
			String oldRegName = attr.getFirst();
			Triple<Triple<String, Double, Integer>, UUID, String> attrs = Storage.itemList.get(oldRegName);

			// Typing quit in any letter case aborts: the option screen reopens under the old name,
			// others renaming the same item are told, and the entry is dropped.
			if (msg.equalsIgnoreCase("quit")) {
				p.openInventory(new ItemsOptionUI(p, attr.getFirst(), attr.getSecond(), new Triple<String, Double, Integer>(
						attr.getThird().getFirst(), attr.getThird().getSecond(), attr.getThird().getThird())).getInventory());

				if (Storage.renameList.size() > 0) {
					for (UUID u : Storage.renameList.keySet()) {
						if (u == null) {
							continue;
						}

						if (u.equals(p.getUniqueId())) {
							continue;
						}

						Triple<String, Integer, Triple<String, Double, Integer>> pAttr = Storage.renameList.get(u);
						if (pAttr == null) {
							continue;
						}

						if (pAttr.getFirst().equalsIgnoreCase(oldRegName)) {
							Player pl = Bukkit.getPlayer(u);
							StringUtils.message(pl, "[§c-§f] §ePlayer §b" + p.getName() + " §ehas quit rename.");
						}
					}
				}

				Storage.renameList.remove(p.getUniqueId());
				return;
			}

			// The comparison ignores case, so typing the old name in different letter case is
			// rejected as well.
			if (msg.equalsIgnoreCase(oldRegName)) {
				StringUtils.message(p, "• §c New name must not be the same with old name.");
				return;
			}

			// Each check sends its own message to the player and returns true to stop here,
			// leaving the player in renameList so they can try again.
			if (StringUtils.checkForWhiteSpace(msg, p)) {
				return;
			}

			if (StringUtils.checkLength(msg, p)) {
				return;
			}

			if (StringUtils.checkForSpecialCharacters(msg, p)) {
				return;
			}

			// Unlike the check against the old name, this lookup is case-sensitive, so a name
			// differing from an existing key only in letter case gets past it.
			if (Storage.itemList.containsKey(msg)) {
				StringUtils.message(p, "§cRegistry name §e" + msg + " §cis already exist , please try other name");
				return;
			}

			// The old key is removed before the new one is added; the stored value object is
			// reused and only its attributes are replaced with a copy of those in the rename
			// entry.
			Storage.itemList.remove(oldRegName);
			attrs.setFirst(new Triple<String, Double, Integer>(attr.getThird().getFirst(), attr.getThird().getSecond(),
					attr.getThird().getThird()));

			Storage.itemList.put(msg, attrs);

			// Other players renaming the same item are collected here and removed from renameList
			// only after the loop, since removing them while iterating its key set would break the
			// iteration.
			List<UUID> tempUUID = new ArrayList<UUID>();
			for (UUID u : Storage.renameList.keySet()) {
				if (u == null) {
					continue;
				}

				if (u.equals(p.getUniqueId())) {
					continue;
				}

				Triple<String, Integer, Triple<String, Double, Integer>> pAttr = Storage.renameList.get(u);
				if (pAttr == null) {
					continue;
				}

				if (pAttr.getFirst().equalsIgnoreCase(oldRegName)) {
					Player pl = Bukkit.getPlayer(u);
					pl.openInventory(new ItemsOptionUI(pl, msg, pAttr.getSecond(), new Triple<String, Double, Integer>(
							attr.getThird().getFirst(), attr.getThird().getSecond(), attr.getThird().getThird())).getInventory());
					StringUtils.message(pl, "• §cItem with registry name §e" + oldRegName + " §chas been changed to §6" + msg
							+ " §cby §b" +p.getName());
					if (!tempUUID.contains(u)) {
						tempUUID.add(u);
					}
				}
			}

			// Every other player with an item browser open gets it rebuilt at the same stored
			// number, whatever item they were looking at, so the list shows the new name.
			for (UUID u : Storage.itemStorage.keySet()) {
				if (u == null) {
					continue;
				}

				if (u.equals(p.getUniqueId())) {
					continue;
				}
				Pair<ItemsBrowserUI, Integer> playerPair = Storage.itemStorage.get(u);
				if (playerPair == null) {
					continue;
				}

				Player pl = Bukkit.getPlayer(u);

				if (!pl.isOnline()) {
					continue;
				}

				pl.openInventory(new ItemsBrowserUI(pl, playerPair.getValue()).getInventory());
			}

			// Iterates over a copy of the keys so the loop keeps going even if the map changes
			// while screens are reopened.
			for (UUID u : new ArrayList<>(Storage.ieu.keySet())) {
				if (u == null) {
					continue;
				}

				Triple<ItemsEditorUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.ieu.get(u);
				if (triple == null) {
					continue;
				}

				// Only editors of the renamed item are reopened; the match ignores case, like the
				// other old-name checks.
				if (!triple.getSecond().getKey().equalsIgnoreCase(oldRegName)) {
					continue;
				}

				Triple<String, Double, Integer> itemsAttr = triple.getSecond().getValue();

				Player pl = Bukkit.getPlayer(u);

				pl.openInventory(new ItemsEditorUI(pl, triple.getThird(), msg, new Triple<String, Double, Integer>(
						itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());

				StringUtils.message(pl,
						"• §cItem with registry name §e" + oldRegName + " §chas been changed to §6" + msg + " §cby §b" + p.getName()
								);
			}

			for (UUID u : new ArrayList<>(Storage.iru.keySet())) {
				if (u == null) {
					continue;
				}

				Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru
						.get(u);
				if (triple == null) {
					continue;
				}

				if (!triple.getSecond().getFirst().equalsIgnoreCase(oldRegName)) {
					continue;
				}

				Triple<String, Double, Integer> itemsAttr = triple.getSecond().getThird();
				Player pl = Bukkit.getPlayer(u);

				// The item waiting in the old screen carries into the reopened one.
				triple.getFirst().isConfirm = true;
				pl.openInventory(new ItemsReplacementUI(pl, msg, triple.getThird(), new Triple<String, Double, Integer>(
						itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird()),
						triple.getFirst().getInventory().getItem(13)).getInventory());

				StringUtils.message(pl,
						"• §cItem with registry name §e" + oldRegName + " §chas been changed to §6" + msg + " §cby §b" + p.getName()
								);
			}

			for (UUID u : new ArrayList<>(Storage.rc.keySet())) {
				if (u == null) {
					continue;
				}

				Triple<ReplaceConfirm, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.rc
						.get(u);
				if (triple == null) {
					continue;
				}

				if (!triple.getSecond().getFirst().equalsIgnoreCase(oldRegName)) {
					continue;
				}

				Triple<String, Double, Integer> itemsAttr = triple.getSecond().getThird();
				Player pl = Bukkit.getPlayer(u);

				// The old confirm screen's dropItem flag is cleared before the new screen opens;
				// the new screen is given the same pending item from the stored entry.
				triple.getFirst().dropItem = false;
				pl.openInventory(new ReplaceConfirm(pl, msg, triple.getThird(), new Triple<String, Double, Integer>(
						itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird()), triple.getSecond().getSecond())
								.getInventory());
				StringUtils.message(pl,
						"• §cItem with registry name §e" + oldRegName + " §chas been changed to §6" + msg + " §cby §b" + p.getName()
								);
			}

			for (UUID u : new ArrayList<>(Storage.dc.keySet())) {
				if (u == null) {
					continue;
				}

				Triple<DeleteConfirm, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.dc
						.get(u);
				if (triple == null) {
					continue;
				}

				if (!triple.getSecond().getKey().equalsIgnoreCase(oldRegName)) {
					continue;
				}

				Player pl = Bukkit.getPlayer(u);

				// The reopened delete confirm takes its attributes from the renamer's entry, not
				// from the delete screen's own stored pair.
				pl.openInventory(new DeleteConfirm(pl, msg, triple.getThird(), new Triple<String, Double, Integer>(
						attr.getThird().getFirst(), attr.getThird().getSecond(), attr.getThird().getThird())).getInventory());
				StringUtils.message(pl,
						"• §cItem with registry name §e" + oldRegName + " §chas been changed to §6" + msg + " §cby §b" + p.getName()
								);
			}

			// Now that the loops are done, the other renamers of this item are released from
			// renameList along with the renamer.
			Iterator<UUID> iterator = tempUUID.iterator();
			while (iterator.hasNext()) {
				UUID u = iterator.next();
				Storage.renameList.remove(u);
			}
			Storage.renameList.remove(p.getUniqueId());
			// Records the renamer's option screen under the new name, so later renames or lookups
			// by registry name find it.
			Storage.iou.put(p.getUniqueId(),
					new Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer>(
							new ItemsOptionUI(p, msg, attr.getSecond(), new Triple<String, Double, Integer>(attr.getThird().getFirst(),
									attr.getThird().getSecond(), attr.getThird().getThird())),
							new Pair<String, Triple<String, Double, Integer>>(msg,
									new Triple<String, Double, Integer>(attr.getThird().getFirst(), attr.getThird().getSecond(),
											attr.getThird().getThird())),
							attr.getSecond()));

			// The renamer's own entry was just stored under the new name and is skipped; others
			// still on the old name are told and reopened under the new name.
			for (UUID u : Storage.iou.keySet()) {
				if (u == null) {
					continue;
				}

				if (u.equals(p.getUniqueId())) {
					continue;
				}

				Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);

				if (triple == null) {
					continue;
				}

				if (!triple.getSecond().getKey().equalsIgnoreCase(oldRegName)) {
					continue;
				}

				Player editor = Bukkit.getPlayer(u);

				StringUtils.message(editor, "• §cItem with registry name §e" + oldRegName + " §chas been changed to §6" + msg
						+ " §cby §b" +p.getName());

				// The reopen runs as a scheduled task one tick later, on the server's main thread,
				// rather than inside the chat handler.
				Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
					@Override
					public void run() {
						editor.openInventory(new ItemsOptionUI(editor, msg, triple.getThird(), new Triple<String, Double, Integer>(
								attr.getThird().getFirst(), attr.getThird().getSecond(), attr.getThird().getThird())).getInventory());
					}
				}, 1L);
			}
			StringUtils.message(p,
					config.getString("message.rename",
							"• &aChange registry name from &6%oldName% &ato &b%newName% &asuccess.")
							.replaceAll("%oldName%", oldRegName).replaceAll("%newName%", msg));

			// Scheduled two ticks later, one tick after the other viewers' reopen tasks, to bring
			// the renamer back to the option screen under the new name.
			Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
				@Override
				public void run() {
					p.openInventory(new ItemsOptionUI(p, msg, attr.getSecond(), attr.getThird()).getInventory());
				}
			}, 2L);
		}
	}

	/**
	 * Mirrors the quit path of the rename: others renaming the same item are told, then the
	 * leaving player's rename and mob setup entries are removed.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (Storage.renameList.containsKey(p.getUniqueId())) {
			Triple<String, Integer, Triple<String, Double, Integer>> pAttrs = Storage.renameList.get(p.getUniqueId());
			String oldRegName = pAttrs.getFirst();

			if (Storage.renameList.size() > 0) {
				for (UUID u : Storage.renameList.keySet()) {
					if (u == null) {
						continue;
					}

					if (u.equals(p.getUniqueId())) {
						continue;
					}

					Triple<String, Integer, Triple<String, Double, Integer>> pAttr = Storage.renameList.get(u);
					if (pAttr == null) {
						continue;
					}

					if (pAttr.getFirst().equalsIgnoreCase(oldRegName)) {
						Player pl = Bukkit.getPlayer(u);
						StringUtils.message(pl, "[§c-§f] §ePlayer §b" + p.getName() + " §ehas quit rename.");
					}
				}
			}

			Storage.renameList.remove(p.getUniqueId());
		}

		if (Storage.mobRename.containsKey(p.getUniqueId())) {
			Storage.mobRename.remove(p.getUniqueId());
		}
	}

	/**
	 * LOWEST priority makes this run before other handlers of the same event; it only acts on
	 * CAUGHT_FISH and leaves the catch itself unchanged.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.LOWEST)
	public void onFishing(PlayerFishEvent e) {
		Player p = e.getPlayer();
		PlayerFishEvent.State state = e.getState();
		FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
		Random random = new Random();
		// Rolled on every fishing state but used only in the XP step of a caught fish.
		int xpChance = random.nextInt(100);
		if (state == PlayerFishEvent.State.CAUGHT_FISH) {
			int mobChance = random.nextInt(100);
			int itemChance = random.nextInt(100);

			int randomValue = random.nextInt(100);
			// Values 0 to 34 of the roll, 35 of 100, take the mob branch; there, if mobs are off,
			// MythicMobs is absent or the mob roll fails, the catch gets no XP or item bonus
			// either.
			if (randomValue < 35) {
				if (!config.getBoolean("caughtMob", false)) {
					return;
				}

				if (!FishingBonus.hasMythicMob) {
					return;
				}

				// With the default of 25, a mob roll of 0 to 24 passes, so a mob is tried on about
				// 0.35 × 0.25 ≈ 9% of catches.
				if (mobChance < config.getInt("getMobChance", 25)) {

					if (Storage.mobsList.size() < 1) {
						return;
					}

					// Entries are grouped by their stored chance, each holding the mob name,
					// maximum amount and maximum level.
					LootMap<Double, List<Triple<String, Integer, Integer>>> map = new LootMap<Double, List<Triple<String, Integer, Integer>>>();

					// Mobs with the same chance share its entry, so each of them can be picked.
					for (String key : Storage.mobsList.keySet()) {
						Triple<Triple<Double, Integer, Integer>, UUID, String> triple = Storage.mobsList.get(key);
						map.computeIfAbsent(triple.getFirst().getFirst(), k -> new ArrayList<Triple<String, Integer, Integer>>()).add(
								new Triple<String, Integer, Integer>(key, triple.getFirst().getSecond(), triple.getFirst().getThird()));
					}

					try {

						// Integer division happens before the cast, so the roll is a whole number
						// from 0 to 49; for example with keys 10.0 and 30.0, a roll of 17 picks
						// 30.0 and a roll of 35 picks none.
						Double chance = map.ceilingKey((double) (random.nextInt(100) / 2));

						// No chance key at or above the roll, or a picked chance key of 0.0, gives no mob.
						if (chance == null || chance == 0.0) {
							return;
						}

						List<Triple<String, Integer, Integer>> sameChance = map.get(chance);
						Triple<String, Integer, Integer> toSpawn = sameChance.get(random.nextInt(sameChance.size()));
						// Amount and level are each uniform from 1 to the stored maximum; a
						// maximum of 0 or less makes nextInt throw, which the catch below logs.
						int amount = random.nextInt(toSpawn.getSecond()) + 1;
						int level = random.nextInt(toSpawn.getThird()) + 1;
						MythicMob mob = MythicMobs.inst().getAPIHelper().getMythicMob(toSpawn.getFirst());
						StringUtils.message(p, config
								.getString("message.mythicmob",
										"• &eOops! You caught &b%amount% &emythic mob &6[Lv.%level%] %mobName%")
								.replaceAll("%amount%", "" + amount).replaceAll("%level%", "" + level).replace("%mobName%",
										mob.getDisplayName().get()));

						p.playSound(p.getLocation(), Sound.ENTITY_ILLUSIONER_PREPARE_MIRROR, 1.0f, 1.0f);

						// More than one mob is spawned by name in a loop; a single mob uses the
						// looked-up MythicMob object; either way they appear at the player's feet
						// at the rolled level.
						if (amount != 1) {

							for (int i = 0; i < amount; i++) {
								MythicMobs.inst().getAPIHelper().spawnMythicMob(toSpawn.getFirst(), p.getLocation(), level);
							}
							return;
						} else {
							MythicMobs.inst().getAPIHelper().spawnMythicMob(mob, p.getLocation(), level);
						}

					} catch (Exception e1) {
						// Any exception in this block ends the handler and is logged.
						Bukkit.getLogger().warning("[FishingBonus] Could not spawn a mythic mob from fishing: " + e1);
						return;
					}

				}
			} else {
				// Values 35 to 99 of the roll lead here; the XP bonus and the item bonus are
				// rolled independently, so a catch can get both, either or neither.
				if (xpChance < config.getInt("xp.chance", 50)) {

					// Gives 1 to xp.amount points on top of the catch's own drop.
					int xpAmount = random.nextInt(config.getInt("xp.amount", 3)) + 1;
					p.giveExp(xpAmount);
					// The message shows the catch's own XP followed by the bonus, e.g. a drop of 4
					// with a bonus of 2 reads 4(+2).
					StringUtils.message(p, config.getString("message.xp", "• &aYou get &6%amount% xp &afrom fishing.")
							.replaceAll("%amount%", e.getExpToDrop() + "(+" + xpAmount + ")"));
				}
				if (itemChance < config.getInt("getItemChance", 50)) {
					if (Storage.itemList.size() < 1) {
						return;
					}

					LootMap<Double, List<Pair<ItemStack, Integer>>> map = new LootMap<Double, List<Pair<ItemStack, Integer>>>();

					// Items with the same chance share its entry, so each of them can be picked.
					for (Triple<Triple<String, Double, Integer>, UUID, String> triple : Storage.itemList.values()) {
						// Each stored item is decoded from its Base64 form on every qualifying
						// catch and grouped with others of the same chance, with its maximum
						// amount.
						map.computeIfAbsent(triple.getFirst().getSecond(), k -> new ArrayList<Pair<ItemStack, Integer>>()).add(
								new Pair<ItemStack, Integer>(ItemWrapper.fromBase64(triple.getFirst().getFirst()), triple.getFirst().getThird()));
					}

					try {
						Double chance = map.ceilingKey((double) (random.nextInt(100) / 2));

						// No chance key at or above the roll, or a picked chance key of 0.0, gives no item.
						if (chance == null || chance == 0.0) {
							return;
						}

						List<Pair<ItemStack, Integer>> sameChance = map.get(chance);
						Pair<ItemStack, Integer> toDrop = sameChance.get(random.nextInt(sameChance.size()));
						// The copy is sized to 1 to the stored maximum amount before it is
						// announced and given, so the stack held in the map stays unchanged.
						ItemStack clone = toDrop.getKey().clone();
						int randomAmount = random.nextInt(toDrop.getValue()) + 1;
						clone.setAmount(randomAmount);
						StringUtils.message(
								p, config.getString("message.item", "• &aYou get bonus item &6%item% &afrom fishing.")
										.replace("%item%", StringUtils.formatItemName(clone) + " x" + clone.getAmount()));

						p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);

						// Only a fully empty slot counts: with none free, the item drops at the
						// player's feet even if it could have stacked onto an existing stack.
						if (p.getInventory().firstEmpty() == -1) {
							p.getWorld().dropItem(p.getLocation(), clone);
							return;
						}
						p.getInventory().addItem(clone);

					} catch (Exception e1) {
						Bukkit.getLogger().warning("[FishingBonus] Could not give a bonus item from fishing: " + e1);
						return;
					}

				}
			}
		}
	}
}
