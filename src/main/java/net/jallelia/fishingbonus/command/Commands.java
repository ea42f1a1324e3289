/*
 * Handles the player-only /fishing command and its tab completion. onCommand first branches on the
 * argument count and then on the first argument. With no arguments it prints help. The create and
 * mythicmob branches walk the arguments given so far and echo them back as syntax hints, or report
 * the first bad one. With all arguments, they validate them and write an entry with the creator's
 * UUID and a timestamp into Storage.itemList or Storage.mobsList. After a write or a reload it
 * reopens the browser inventories of viewers tracked in Storage.itemStorage or Storage.mmu, and
 * onTabComplete repeats the same permission checks to suggest subcommands, placeholder hints and
 * MythicMobs names.
 */
package net.jallelia.fishingbonus.command;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.jallelia.fishingbonus.FishingBonus;
import net.jallelia.fishingbonus.inventory.ItemsBrowserUI;
import net.jallelia.fishingbonus.mobinventory.MobsBrowserUI;
import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.ItemWrapper;
import net.jallelia.fishingbonus.utils.Pair;
import net.jallelia.fishingbonus.utils.StringUtils;
import net.jallelia.fishingbonus.utils.Triple;
import net.jallelia.fishingbonus.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Commands implements CommandExecutor, TabCompleter {

	/**
	 * Plugin instance handed to UpdateChecker for the version lookup.
	 */
	private FishingBonus main;
	/**
	 * One formatter shared by every call of this executor; it produces the timestamp stored as the
	 * third element of each created item or mob entry.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");

	public Commands(FishingBonus instance) {
		main = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Every branch below needs the sender's UUID, inventory or location, so the console and
		// other non-player senders stop here.
		if (!(sender instanceof Player)) {
			sender.sendMessage(StringUtils.color("\u2022 &cOnly a player can use this command."));
			return true;
		}
		final Player p = (Player) sender;
		// The plugin is looked up by name on each call, and every message.* key read from it has
		// an inline default that is used when the key is absent.
		FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();

		if (cmd.getName().equalsIgnoreCase("fishing")) {
			// The admin lines are shown only for the wildcard permissions fishing.* or
			// fishing.item.*, so a player who holds only fishing.reload does not see them.
			if (args.length == 0) {
				List<String> list = new ArrayList<String>();
				list.add("&6Available commands from FishingBonus:");
				list.add("\u2022 &a/fishing: &fdisplay this again.");
				list.add("\u2022 &a/fishing browse: &fshow list of bonus items.");
				if (p.hasPermission("fishing.*") || p.hasPermission("fishing.item.*")) {
					list.add("\u2022 &c/fishing create &e<registryName> &b<dropChance> &c<dropAmount>: &fcreate new bonus item.");
					list.add("\u2022 &c/fishing reload: &freload configuration.");
					list.add("\u2022 &c/fishing version: &fcheck for plugin version.");
				}
				for (String s : list) {
					StringUtils.message(p, s);
				}
			}
			// The blocks below are separate ifs on args.length rather than else-ifs, but since the
			// length is fixed per call only the blocks for that length run, and for four arguments
			// both length-4 blocks run in order.
			if (args.length > 0) {
				if (args.length == 1) {
					// generate stores up to 160 entries, one for each non-air Material in enum
					// order, with keys starting at item_2 because order is incremented before use;
					// it sends the player no confirmation.
					if (args[0].equalsIgnoreCase("generate")) {
						if (!(p.hasPermission("fishing.item.create") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
							StringUtils.message(p, config.getString("message.no-perm", "\u2022 &cRequire permission &6%perm%")
									.replaceAll("%perm%", "fishing.item.create"));
							return true;
						}
						// generate in-game Material.values()
						String regName = "item_";
						int max = 0;
						int order = 1;
						Random random = new Random();

						for (Material mat : Material.values()) {
							ItemStack item = new ItemStack(mat);
							// Once max reaches 160 the remaining materials are still iterated but
							// skipped.
							if (max != 160 && item.getType() != Material.AIR) {
								order++;
								max++;
								// An existing entry with the same key is reused and overwritten in
								// place, then put back.
								final Triple<Triple<String, Double, Integer>, UUID, String> items = Storage.itemList
										.getOrDefault(regName + order, new Triple<>());
								// nextInt(100) gives a drop chance from 0 to 99, and nextInt(64) +
								// 1 gives an amount from 1 to 64.
								items.setFirst(new Triple<>(ItemWrapper.toBase64(item), (double) random.nextInt(100),
										random.nextInt(64) + 1));
								items.setSecond(p.getUniqueId());
								items.setThird(sdf.format(new Date()));
								Storage.itemList.put(regName + order, items);
							}
						}
					}
					if (args[0].equalsIgnoreCase("reload")) {
						if (!(p.hasPermission("fishing.reload") || p.hasPermission("fishing.*"))) {
							StringUtils.message(p, config.getString("message.no-perm", "\u2022 &cRequire permission &6%perm%")
									.replaceAll("%perm%", "fishing.reload"));
							return true;
						}
						// The confirmation is sent before reloadConfig, so its text comes from the
						// configuration loaded before the reload.
						StringUtils.message(p, config.getString("message.reload", "\u2022 &aReloaded config file!"));
						Bukkit.getPluginManager().getPlugin("FishingBonus").reloadConfig();

						// Each tracked viewer gets a fresh ItemsBrowserUI opened at the page
						// stored as the Pair value, so open browsers reflect the reloaded config.
						for (UUID u : Storage.itemStorage.keySet()) {
							final Player viewer = Bukkit.getPlayer(u);
							if (!viewer.isOnline()) {
								continue;
							}
							final Pair<ItemsBrowserUI, Integer> playerPair = Storage.itemStorage.get(u);
							viewer.openInventory(new ItemsBrowserUI(viewer, playerPair.getValue()).getInventory());
						}
					}
					if (args[0].equalsIgnoreCase("browse")) {
						// browse needs no permission and always starts at page 0.
						p.openInventory(new ItemsBrowserUI(p, 0).getInventory());
					}
					if (args[0].equalsIgnoreCase("version")) {
						if (!(p.hasPermission("fishing.version") || p.hasPermission("fishing.*"))) {
							StringUtils.message(p, config.getString("message.no-perm", "\u2022 &cRequire permission &6%perm%")
									.replaceAll("%perm%", "fishing.version"));
							return true;
						}
						final Plugin plugin = Bukkit.getPluginManager().getPlugin("FishingBonus");
						// The version is fetched through a callback, and both strings are parsed
						// as doubles so the comparison is numeric; for example, current 1.2
						// against latest 1.3 prints the current version in red.
						new UpdateChecker(main).getVersion(version -> {
							double newVersion = Double.parseDouble(version), currentVersion = Double
									.parseDouble(plugin.getDescription().getVersion());
							if (currentVersion < newVersion) {
								StringUtils.message(p, "\u2022 &6Current version: &c" + currentVersion);
								StringUtils.message(p, "\u2022 &6Latest version: &a" + newVersion);
							} else {
								StringUtils.message(p, "\u2022 &6Current version: &a" + currentVersion);
								StringUtils.message(p, "\u2022 &6Latest version: &a" + newVersion);
							}
						});
					}
					// The one- to four-argument hints for create and mythicmob check no permission
					// and store nothing.
					if (args[0].equalsIgnoreCase("create")) {
						StringUtils.message(p, "\u2022 &cSyntax: &6/fishing create <registryName> <dropChance> <dropAmount>");
					}
					if (args[0].equalsIgnoreCase("mythicmob")) {
						StringUtils.message(p,
								"\u00A7cSyntax: \u00A76/fishing mythicmob <spawnChance> <spawnAmount> <mobLevel> <mobName>");
					}
				}
				if (args.length == 2) {
					if (args[0].equalsIgnoreCase("create")) {
						StringUtils.message(p, "\u2022 &cSyntax: &6/fishing create &b" + args[1] + " &6<dropChance> <dropAmount>");
					}
					if (args[0].equalsIgnoreCase("mythicmob")) {
						// Parsing only decides whether the value is echoed back or reported as
						// invalid; the parsed value is used just in the message.
						Double chance;
						try {
							chance = Double.parseDouble(args[1]);
							StringUtils.message(p, "&cSyntax: &6/fishing mythicmob &b" + chance + " &6<spawnAmount> <mobLevel> <mobName>");
						} catch (Exception e) {
							StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[1] + "&c is not a valid drop chance");
						}
					}
				}
				if (args.length == 3) {
					if (args[0].equalsIgnoreCase("create")) {
						Double chance;
						try {
							chance = Double.parseDouble(args[2]);
							StringUtils.message(p,
									"\u2022 &cSyntax: &6/fishing create &b" + args[1] + " &a" + chance + " &6<dropAmount>");
						} catch (Exception e) {
							StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[2] + "&c is not a valid drop chance");
						}
					}
					// Arguments are parsed left to right in nested tries, so only the first
					// unparsable one is reported.
					if (args[0].equalsIgnoreCase("mythicmob")) {
						double chance;
						try {
							chance = Double.parseDouble(args[1]);
							try {
								int amount = Integer.parseInt(args[2]);
								StringUtils.message(p, "&cSyntax: &6/fishing mythicmob &b" + chance + " &3" + amount + " &6<mobLevel> <mobName>");
							} catch (Exception e) {
								StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[2] + "&c is not a valid spawn amount");
							}
						} catch (Exception e) {
							StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[1] + "&c is not a valid spawn chance");
						}
					}
				}
				if (args.length == 4) {
					if (args[0].equalsIgnoreCase("mythicmob")) {
						double chance;
						try {
							chance = Double.parseDouble(args[1]);
							try {
								int amount = Integer.parseInt(args[2]);
								try {
									int level = Integer.parseInt(args[3]);
									StringUtils.message(p, "&cSyntax: &6/fishing mythicmob &b" + chance + " &3" + amount + " &a" + level
											+ " &6<mobName>");
								} catch (Exception e) {
									StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[3] + "&c is not a valid mob level");
								}
							} catch (Exception e) {
								StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[2] + "&c is not a valid spawn amount");
							}
						} catch (Exception e) {
							StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[1] + "&c is not a valid spawn chance");
						}
					}
				}
				// The full mythicmob form checks permission, then chance, amount, level and mob
				// name in that order; a true result from any StringUtils check ends the command at
				// that point.
				if (args.length == 5) {
					if (args[0].equalsIgnoreCase("mythicmob")) {
						if (!(p.hasPermission("fishing.mythicmob.create") || p.hasPermission("fishing.mythicmob.*")
								|| p.hasPermission("fishing.*"))) {
							StringUtils.message(p,
									config.getString("message.no-perm", "\u2022 &cRequire permission &6%perm%")
											.replaceAll("%perm%", "fishing.mythicmob.create"));
							return true;
						}
						double chance;
						try {
							chance = Double.parseDouble(args[1]);
							if (StringUtils.checkNumberRange(chance, p)) {
								return true;
							}
							try {
								int amount = Integer.parseInt(args[2]);
								if (StringUtils.checkSpawnAmount(amount, p)) {
									return true;
								}
								try {
									int level = Integer.parseInt(args[3]);
									if (StringUtils.checkLevelLimit(level, p)) {
										return true;
									}
									if (StringUtils.checkMobExist(args[4], p)) {
										return true;
									}
									// This is tested after StringUtils.checkMobExist, so a name
									// rejected there never reaches the MythicMobs lookup.
									if (!FishingBonus.hasMythicMob) {
										StringUtils.message(p, "\u2022 &cRequire plugin &6MythicMobs &cto add mythicmob(s).");
										return true;
									}

									// The name must match a mob type's internal name exactly, case
									// included, unlike the case-insensitive subcommand match, and
									// a match replaces any earlier Storage.mobsList entry with
									// that name.
									for (MythicMob mob : MythicMobs.inst().getMobManager().getMobTypes()) {
										if (mob == null || !args[4].equals(mob.getInternalName())) {
											continue;
										}
										final Triple<Triple<Double, Integer, Integer>, UUID, String> mobsAttr = new Triple<>();
										mobsAttr.setFirst(new Triple<>(chance, amount, level));
										mobsAttr.setSecond(p.getUniqueId());
										mobsAttr.setThird(sdf.format(new Date()));
										Storage.mobsList.put(args[4], mobsAttr);
										p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
										StringUtils.message(p, config.getString("message.mobAdd",
												"\u2022 &aAdded mythic mob with name &6%name% &asuccess.")
												.replaceAll("%name%", args[4]));
										// A copy of the key set is iterated, so changes to
										// Storage.mmu during the loop cannot disturb the
										// iteration.
										for (UUID u : new ArrayList<>(Storage.mmu.keySet())) {
											if (u == null) {
												continue;
											}
											final Triple<MobsBrowserUI, Integer, Integer> triple = Storage.mmu.get(u);
											if (triple == null) {
												continue;
											}
											final Player viewer = Bukkit.getPlayer(u);
											// Each viewer's browser is rebuilt with its stored
											// second and third values so the new mob appears.
											viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond(), triple.getThird()).getInventory());
										}
										return true;
									}
									// Reached only when no loaded mob type matched args[4].
									StringUtils.message(p,
											config.getString("message.mobInvalid",
													"\u2022 &cCould not found mythic mob with name &6%name%")
													.replaceAll("%name%", args[4]));
								} catch (Exception e) {
									// This innermost catch covers the level parse and everything
									// after it, so any exception from the lookup, storing or
									// refresh is reported against args[3].
									StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[3] + "&c is not a valid amount");
								}
							} catch (Exception e) {
								StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[2] + "&c is not a valid amount");
							}
						} catch (Exception e) {
							StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[1] + "&c is not a valid amount");
						}
					}
				}
				if (args.length == 4) {
					// The name is taken from whatever the player holds before the permission and
					// empty-hand checks run.
					String itemName = StringUtils.formatItemName(getItemInHand(p));
					if (args[0].equalsIgnoreCase("create")) {
						if (!(p.hasPermission("fishing.item.create") || p.hasPermission("fishing.item.*")
								|| p.hasPermission("fishing.*"))) {
							StringUtils.message(p,
									config.getString("message.no-perm", "\u2022 &cRequire permission &6%perm%")
											.replaceAll("%perm%", "fishing.item.create"));
							return true;
						}
						// Each getItemInHand call reads the current main-hand slot again, rather
						// than reusing a held reference.
						if (getItemInHand(p) == null || getItemInHand(p).getType() == Material.AIR) {
							StringUtils.message(p,
									config.getString("message.notHoldItem", "\u2022 &cPlease hold &6item &cin your main hand to create."));
							return true;
						}
						// The registry name is checked for length, then special characters, then
						// by checkRegistryName, and the first check that returns true stops the
						// command.
						if (StringUtils.checkLength(args[1], p)) {
							return true;
						}
						if (StringUtils.checkForSpecialCharacters(args[1], p)) {
							return true;
						}
						if (StringUtils.checkRegistryName(args[1], p)) {
							return true;
						}
						double chance;
						try {
							chance = Double.parseDouble(args[2]);
							if (StringUtils.checkNumberRange(chance, p)) {
								return true;
							}
							try {
								int amount = Integer.parseInt(args[3]);
								// Only values passing checkStackSize reach the comparison with the
								// held amount.
								if (StringUtils.checkStackSize(amount, p)) {
									return true;
								}
								// For example, holding 10 items with amount 4 stores an entry
								// serialized from the held stack before it is reduced, records 4
								// as the drop amount and leaves 6 in hand.
								if (getItemInHand(p).getAmount() >= amount) {
									final String registryName = args[1];
									final Triple<Triple<String, Double, Integer>, UUID, String> items = Storage.itemList
											.getOrDefault(registryName, new Triple<>());
									items.setFirst(new Triple<>(ItemWrapper.toBase64(getItemInHand(p)), chance, amount));
									items.setSecond(p.getUniqueId());
									items.setThird(sdf.format(new Date())); // add time stamp
									Storage.itemList.put(registryName, items);
									StringUtils.message(p,
											config.getString("message.create",
													"\u2022 &aCreated item &6%item% &awith registry name &6%regName% &asuccess.")
													.replace("%item%", itemName).replaceAll("%regName%", args[1]));
									// The stored amount is taken from the hand after the entry is
									// saved; holding exactly that amount leaves a stack of 0.
									getItemInHand(p).setAmount(getItemInHand(p).getAmount() - amount);
									p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

									// Open item browsers of online viewers are rebuilt at their
									// stored pages so the new item appears; offline UUIDs are
									// skipped.
									for (UUID u : Storage.itemStorage.keySet()) {
										final OfflinePlayer offViewer = Bukkit.getOfflinePlayer(u);
										if (!offViewer.isOnline()) {
											continue;
										}
										final Player viewer = offViewer.getPlayer();
										final Pair<ItemsBrowserUI, Integer> playerPair = Storage.itemStorage.get(u);
										viewer.openInventory(new ItemsBrowserUI(viewer, playerPair.getValue()).getInventory());
									}
									return true;
								}
								// Reached when the held stack has fewer items than the requested
								// amount.
								StringUtils.message(p,
										config.getString("message.amountNotEnough", "\u2022 &cYour item have not enough amount."));
							} catch (Exception ee) {
								// Parse failures are also printed to the console as stack traces,
								// in addition to the player message.
								ee.printStackTrace();
								StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[3] + "&c is not a valid amount");
							}
						} catch (Exception e) {
							e.printStackTrace();
							StringUtils.message(p, "\u2022 &cExcuse me, &e" + args[2] + "&c is not a valid drop chance");
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Suggestions are not filtered by what the player has typed so far.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		List<String> list = new ArrayList<String>();
		if (!(sender instanceof Player)) {
			return list;
		}
		final Player p = (Player) sender;
		if (cmd.getName().length() == 0) {
			list.add("Length 0");
		}
		if (cmd.getName().equalsIgnoreCase("fishing")) {

			if (args.length > 0) {
				// Each permitted subcommand is added in a fixed order, and the list is returned as
				// soon as the typed word equals one of them; for example, with all permissions,
				// typing "reload" returns only ["create"].
				if (args.length == 1) {
					if (p.hasPermission("fishing.item.create") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) {
						if (args[0].equalsIgnoreCase("create")) {
							return list;
						}
	
						list.add("create");
					}

					if (p.hasPermission("fishing.reload") || p.hasPermission("fishing.*")) {
						if (args[0].equalsIgnoreCase("reload")) {
							return list;
						}
	
						list.add("reload");
					}

					if (p.hasPermission("fishing.version") || p.hasPermission("fishing.*")) {
						if (args[0].equalsIgnoreCase("version")) {
							return list;
						}
	
						list.add("version");
					}

					if (p.hasPermission("fishing.mythicmob.create") || p.hasPermission("fishing.mythicmob.*") || p.hasPermission("fishing.*")) {
						if (args[0].equalsIgnoreCase("mythicmob")) {
							return list;
						}
	
						list.add("mythicmob");
					}

					if (args[0].equalsIgnoreCase("browse")) {
						return list;
					}
	
					// browse is offered to everyone, since it needs no permission in onCommand.
					list.add("browse");
					return list;
				}
				if (args.length == 2) {
					// From the second argument on, the suggestions are hint text describing the
					// expected value rather than real values.
					if ((p.hasPermission("fishing.item.create") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("create") && args[1] != null) {
						list.add("set registry name");
						return list;
					}

					// Unlike the create case, there is no early return here, but nothing else
					// applies at this length.
					if ((p.hasPermission("fishing.mythicmob.create") || p.hasPermission("fishing.mythicmob.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("mythicmob") && args[1] != null) {
						list.add("set spawn chance");
					}
				}
				if (args.length == 3) {
					if ((p.hasPermission("fishing.item.create") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("create") && args[1] != null && args[2] != null) {
						list.add("set drop chance");
					}

					if ((p.hasPermission("fishing.mythicmob.create") || p.hasPermission("fishing.mythicmob.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("mythicmob") && args[1] != null && args[2] != null) {
						list.add("set spawn amount");
					}
				}
				if (args.length == 4) {
					if ((p.hasPermission("fishing.item.create") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("create") && args[1] != null && args[2] != null && args[3] != null) {
						list.add("set amount");
					}

					if ((p.hasPermission("fishing.mythicmob.create") || p.hasPermission("fishing.mythicmob.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("mythicmob") && args[1] != null && args[2] != null && args[3] != null) {
						list.add("set mob level");
					}
				}
				// The last mythicmob argument suggests internal names of loaded MythicMobs types
				// that are not already keys of Storage.mobsList, with duplicates removed.
				if (args.length == 5) {
					if ((p.hasPermission("fishing.mythicmob.create") || p.hasPermission("fishing.mythicmob.*") || p.hasPermission("fishing.*")) && args[0].equalsIgnoreCase("mythicmob") && args[1] != null && args[2] != null && args[3] != null && args[4] != null) {
						if (!FishingBonus.hasMythicMob) {
							return list;
						}
						List<String> tempMob = new ArrayList<String>();

						// tempMob holds the non-null names already stored, which are then excluded
						// from the suggestions.
						if (Storage.mobsList.size() > 0) {
							for (String name : Storage.mobsList.keySet()) {
								if (name == null || tempMob.contains(name)) {
									continue;
								}
								tempMob.add(name);
							}
						}
						for (MythicMob mob : MythicMobs.inst().getMobManager().getMobTypes()) {
							if (mob == null || ((tempMob.size() > 0) && (tempMob.contains(mob.getInternalName())))) {
								continue;
							}
							if (list.contains(mob.getInternalName())) {
								continue;
							}
							list.add(mob.getInternalName());
						}
						return list;
					}
				}
			}
			// For /fishing with any argument count not handled above, an empty list suppresses
			// suggestions; for other commands null is returned, which lets Bukkit fall back to its
			// default completion.
			return list;
		}
		return null;
	}

	/**
	 * Only the main hand is read; an item in the off hand is never used for creation.
	 */
	public ItemStack getItemInHand(Player p) {
		return p.getInventory().getItemInMainHand();
	}
}
