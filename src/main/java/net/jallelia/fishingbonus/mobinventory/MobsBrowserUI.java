/*
 * Builds a 54-slot chest menu that lists stored mythic mobs 45 per page above a toolbar row. The
 * constructor fills filler panes and the items-list button first. Then, if any mobs are stored, it
 * adds the page label, navigation and one icon for each mob MythicMobs still loads. Opening and
 * closing the menu adds it to or removes it from Storage.mmu with its page and currentPage, which
 * lets MythicMobListener rebuild it after reloads and renames. Players with a modify permission
 * see extra lore and can click an icon to open MobsOptionUI for that mob.
 */
package net.jallelia.fishingbonus.mobinventory;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.inventory.ItemsBrowserUI;
import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.ItemBuilderUtils;
import net.jallelia.fishingbonus.utils.StringUtils;
import net.jallelia.fishingbonus.utils.Triple;
import net.jallelia.fishingbonus.utils.UI;
import net.jallelia.fishingbonus.utils.UIItemStack;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobsBrowserUI extends UI {
	
	/**
	 * List area, slots 0-44. The toolbar below uses 45-53.
	 */
	private int[] slots;
	private int[] toolsBar;
	/**
	 * Set when the list runs out before the last slot of this page, meaning this is the final
	 * page. This suppresses the next-page arrow.
	 */
	private boolean isMax;
	/**
	 * Zero-based page index, shown to players as page + 1.
	 */
	private int page;
	/**
	 * Not used for the layout here. It is passed unchanged to ItemsBrowserUI, MobsOptionUI and the
	 * other browser pages.
	 */
	private int currentPage;
	private Player p;
	
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
	
	@Override
	public void onOpen(InventoryOpenEvent e) {
		// Replaces any earlier entry for this player.
		Storage.mmu.put(p.getUniqueId(), new Triple<MobsBrowserUI, Integer, Integer>(this, page, currentPage));
	}
	
	@Override
	public void onClose(InventoryCloseEvent e) {
		Storage.mmu.remove(p.getUniqueId());
	}

	public MobsBrowserUI(Player p, int page, int currentPage) {
		super(54, "§lBROWSING MYTHIC MOBS...");
		slots = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
				, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42
				, 43, 44 };
		toolsBar = new int[] { 45, 46, 47, 48, 49, 50, 51, 52, 53 };
		this.isMax = false;
		this.p = p;
		this.page = page;
		this.currentPage = currentPage;
		for(int i : slots) {
			setItem(i, new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {
				@Override
				public void onClick(InventoryClickEvent e) {
					e.setCancelled(true);
				}
			});
		}
		for(int i : toolsBar) {
			setItem(i, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ") {
				@Override
				public void onClick(InventoryClickEvent e) {
					e.setCancelled(true);
				}
			});
		}
		// Slot 53 is set after the toolbar loop, so this button replaces that slot's pane.
		setItem(53, new UIItemStack(new ItemBuilderUtils(Material.BEDROCK, "§3§lItems List", "§f• Click to see bonus items list.")) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				p.openInventory(new ItemsBrowserUI(p, currentPage).getInventory());
			}
		});
		// With no stored mobs the menu stays as filler plus the items-list button.
		if(Storage.mobsList.size() < 1) {
			return;
		}
		setItem(49, new UIItemStack(new ItemBuilderUtils(Material.PAPER, "§ePage " + (page + 1))) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
			}
		});
		// The label uses the one-based number of the previous page: on page index 2 (shown as
		// "Page 3") it reads "Return to page 2" and opens index 1.
		if(page > 0) {
			setItem(48, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e<< Previous page", "§f• Return to page " + (page))
					.setTexture("9945491898496b136ffaf82ed398a54568289a331015a64c843a39c0cbf357f7")) {
				@Override
				public void onClick(InventoryClickEvent e) {
					e.setCancelled(true);
					p.openInventory(new MobsBrowserUI(p, page - 1, currentPage).getInventory());
				}
			});
		}
		// Ordered icons, icon-to-name lookup and name-to-settings lookup. The click handlers below
		// keep using these after the constructor ends.
		List<ItemStack> temp_mobs = new ArrayList<>();
		HashMap<ItemStack, String> temp_pair = new HashMap<>();
		HashMap<String, Triple<Double, Integer, Integer>> temp_mobsList = new HashMap<>();
		for(String internalName : Storage.mobsList.keySet()) {
			if(internalName == null) {
				continue;
			}
			Triple<Triple<Double, Integer, Integer>, UUID, String> mobAttr = Storage.mobsList.get(internalName);
			if(mobAttr == null) {
				continue;
			}
			MythicMob mob = MythicMobs.inst().getMobManager().getMythicMob(internalName);
			// A stored mob whose type MythicMobs no longer loads is left out; a MythicMobs reload
			// removes it.
			if(mob == null) {
				continue;
			}
			String type = mob.getEntityType().toUpperCase();
			// The entity type plus "_SPAWN_EGG" names the icon, e.g. ZOMBIE gives ZOMBIE_SPAWN_EGG. A
			// type with no spawn egg, such as GIANT, shows as a spawner.
			Material egg = Material.matchMaterial(type + "_SPAWN_EGG");
			ItemStack item = new ItemStack(egg != null ? egg : Material.SPAWNER);
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(mob.getDisplayName().get());
			List<String> lore = new ArrayList<>();
			if(p.hasPermission("fishing.mythicmob.modify") || p.hasPermission("fishing.mythicmob.*")
					|| p.hasPermission("fishing.*")) {
				lore.add("§f• Internal name: §6" + internalName);
			}
			lore.add("§f• Mob type: §c" + StringUtils.format(type));
			// Rounded to one decimal with HALF_UP, e.g. 12.25 shows as 12.3.
			lore.add("§f• Spawn chance: §a" + new BigDecimal(mobAttr.getFirst().getFirst())
			.setScale(1, RoundingMode.HALF_UP).doubleValue());
			// An amount above 1 shows as a range, e.g. 3 gives "[1-3]"; otherwise the raw value is
			// shown. A level of 1 or less always shows as 1.
			lore.add("§f• Spawn amount: §a" + ((mobAttr.getFirst().getSecond() > 1) ? "[1-" + mobAttr.getFirst().getSecond() + "]" : mobAttr.getFirst().getSecond()));
			lore.add("§f• Level: §9" + ((mobAttr.getFirst().getThird() > 1) ? "[1-" + mobAttr.getFirst().getThird() + "]" : 1));
			if(p.hasPermission("fishing.mythicmob.modify") || p.hasPermission("fishing.mythicmob.*")
					|| p.hasPermission("fishing.*")) {
				// The adder's name is looked up from the stored UUID.
				lore.add("§f• Added by: §b" + Bukkit.getOfflinePlayer(mobAttr.getSecond()).getName());
				lore.add("§f• Date: §d" + mobAttr.getThird());
				lore.add("§f• Click to access §3Mob Properties");
			}
			meta.setLore(lore);
			item.setItemMeta(meta);
			// Icons are compared as whole ItemStacks, lore included. Without the modify permission
			// the internal name is left out of the lore, so two mobs with the same display name,
			// type and settings produce one icon.
			if(temp_mobs.contains(item)) {
				continue;
			}
			temp_mobs.add(item);
			temp_pair.put(item, internalName);
			temp_mobsList.put(internalName, mobAttr.getFirst());
		}
		// Page n covers list indices n*45 to n*45+44, and index maps them back to slots 0-44. For
		// example, page 2 runs i 90-134 with index = i-90.
		for(int i = page * slots.length; i < (page + 1) * slots.length; i++) {
			int index = ((page > 0) ? (i - (page * slots.length)) : i);
			// Past the end of the list, the slot gets a filler pane and the page is marked as the
			// last.
			if(i >= temp_mobs.size()) {
				setItem(slots[index], new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {
					@Override
					public void onClick(InventoryClickEvent e) {
						e.setCancelled(true);
					}
				});
				isMax = true;
				continue;
			}
			ItemStack item = temp_mobs.get(i);
			if(item != null) {
				setItem(slots[index], new UIItemStack(item) {
					@Override
					public void onClick(InventoryClickEvent e) {
						e.setCancelled(true);
						if(p.hasPermission("fishing.mythicmob.modify") || p.hasPermission("fishing.mythicmob.*")
								|| p.hasPermission("fishing.*")) {
							// The clicked icon is mapped back to its internal name and settings.
							// If either lookup fails, the same page is rebuilt instead.
							String internalName = temp_pair.get(item);
							if(internalName == null) {
								p.openInventory(new MobsBrowserUI(p, page, currentPage).getInventory());
								return;
							}
							Triple<Double, Integer, Integer> mobsAttr = temp_mobsList.get(internalName);
							if(mobsAttr == null) {
								p.openInventory(new MobsBrowserUI(p, page, currentPage).getInventory());
								return;
							}
							p.openInventory(new MobsOptionUI(p, page, currentPage, internalName, mobsAttr).getInventory());
						}
					}
				});
			}
		}
		if(isMax) {
			return;
		}
		// Reached only when every slot on this page is filled. (size - 1) / 45 is the last page
		// index: 46 mobs give 1, so page 0 gets the arrow, while 45 give 0, so it gets none.
		if(page < ((temp_mobs.size() - 1) / slots.length)) {
			setItem(50, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§eNext page >>", "§f• Go to page " + (page + 2))
					.setTexture("4ae29422db4047efdb9bac2cdae5a0719eb772fccc88a66d912320b343c341")) {
				@Override
				public void onClick(InventoryClickEvent e) {
					e.setCancelled(true);
					// Checks isMax again when clicked and does nothing if it is set.
					if(isMax) {
						return;
					}
					p.openInventory(new MobsBrowserUI(p, page + 1, currentPage).getInventory());
				}
			});
		}
	}
	
}
