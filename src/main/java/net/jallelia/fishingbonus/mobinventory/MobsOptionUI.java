package net.jallelia.fishingbonus.mobinventory;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.ItemBuilderUtils;
import net.jallelia.fishingbonus.utils.Pair;
import net.jallelia.fishingbonus.utils.StringUtils;
import net.jallelia.fishingbonus.utils.Triple;
import net.jallelia.fishingbonus.utils.UI;
import net.jallelia.fishingbonus.utils.UIItemStack;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Properties screen of one stored mythic mob, the mob twin of ItemsOptionUI. page and currentPage
 * are the mob browser's pair and are handed back to it on exit.
 */
public class MobsOptionUI extends UI {
	private Player p;
	/**
	 * Read once, when the class is first loaded, so the FishingBonus plugin must already be
	 * registered by then. Later config reloads do not reach this reference.
	 */
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
	private int page;
	private int currentPage;
	private String internalName;

	private static final int invSlot = 9 * 4;

	/**
	 * Slots 20, 22 and 24 are spread over the third row. The mob sits at slot 13, centred in the
	 * second row, and exit is at slot 27, the first slot of the last row.
	 */
	private final int button[] = new int[] {
			11 + 9, 13 + 9, 15 + 9
	};
	private final int mobDisplay = 4 + 9;

	@Override
	public void onOpen(InventoryOpenEvent e) {
		// Opening another inventory fires onClose first, which removes this entry. Re-adding it
		// here keeps a reopened view visible to the refresh loops.
		Storage.mou.put(p.getUniqueId(), new Triple<MobsOptionUI, Pair<Integer, Integer>, String>(this, new Pair<Integer, Integer>(this.page, this.currentPage), this.internalName));
	}

	@Override
	public void onClose(InventoryCloseEvent e) {
		// Once closed, this viewer leaves the map, so the notify loops no longer re-render it.
		Storage.mou.remove(p.getUniqueId());
	}

	public MobsOptionUI(Player p, int page, int currentPage, String internalName, Triple<Double, Integer, Integer> mobsAttr) {
		super(invSlot, "§lMOB PROPERTIES");

		this.p = p;
		this.page = page;
		this.currentPage = currentPage;
		this.internalName = internalName;

		// Every slot starts as a click-cancelling pane so nothing can be taken out. The buttons
		// below overwrite their own slots.
		for (int i = 0; i < invSlot; i++) {
			this.setItem(i, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ") {
				@Override
				public void onClick(InventoryClickEvent e) {
					e.setCancelled(true);
				}
			});
		}

		/* MOB DISPLAY */
		// Built as MobsBrowserUI builds an editor's icon, without its click hint. Chance, amount
		// and level come from mobsAttr; who added the mob and when come from Storage.mobsList.
		MythicMob mob = MythicMobs.inst().getMobManager().getMythicMob(internalName);
		String type = mob.getEntityType().toUpperCase();
		Material egg = Material.matchMaterial(type + "_SPAWN_EGG");
		ItemStack display = new ItemStack(egg != null ? egg : Material.SPAWNER);
		ItemMeta meta = display.getItemMeta();
		meta.setDisplayName(mob.getDisplayName().get());
		Triple<Triple<Double, Integer, Integer>, UUID, String> stored = Storage.mobsList.get(internalName);
		List<String> lore = new ArrayList<String>();
		lore.add("§f• Internal name: §6" + internalName);
		lore.add("§f• Mob type: §c" + StringUtils.format(type));
		lore.add("§f• Spawn chance: §a" + new BigDecimal(mobsAttr.getFirst()).setScale(1, RoundingMode.HALF_UP).doubleValue());
		lore.add("§f• Spawn amount: §a" + ((mobsAttr.getSecond() > 1) ? "[1-" + mobsAttr.getSecond() + "]" : mobsAttr.getSecond()));
		lore.add("§f• Level: §9" + ((mobsAttr.getThird() > 1) ? "[1-" + mobsAttr.getThird() + "]" : 1));
		lore.add("§f• Added by: §b" + Bukkit.getOfflinePlayer(stored.getSecond()).getName());
		lore.add("§f• Date: §d" + stored.getThird());
		meta.setLore(lore);
		display.setItemMeta(meta);
		this.setItem(mobDisplay, new UIItemStack(display) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
			}
		});

		/* EXIT BUTTON */
		this.setItem(invSlot - 9, new UIItemStack(
				new ItemBuilderUtils(Material.DARK_OAK_DOOR, "§e§l<< EXIT", "§f• Return to mythic mobs list.")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				p.openInventory(new MobsBrowserUI(p, page, currentPage).getInventory());
				p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
			}
		});

		/* RENAME BUTTON */
		this.setItem(button[0], new UIItemStack(
				new ItemBuilderUtils(Material.OAK_SIGN, "§a§lRENAME", "§f• Click to change §6internal name")) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				// Any one of the three permissions is enough, as in MobsEditorUI.
				if (!p.hasPermission("fishing.mythicmob.modify") && !p.hasPermission("fishing.mythicmob.*") && !p.hasPermission("fishing.*")) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.mythicmob.modify"));
					return;
				}

				/* PUT INTO STORAGE */
				// The rename entry holds its own copy of the attributes, which 'quit' reopens this
				// screen with. MythicMobListener.onMobReplace reads the next chat line.
				Storage.mobRename.put(p.getUniqueId(), new Triple<String, Pair<Integer, Integer>, Triple<Double, Integer, Integer>>(internalName
						, new Pair<Integer, Integer>(page, currentPage), new Triple<Double, Integer, Integer>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird())));
				StringUtils.message(p, "• §eType the internal name of a loaded MythicMobs mob.");
				StringUtils.message(p, "• §eType '§aquit§e' to return to mob properties.");
				p.closeInventory();
			}
		});

		/* EDIT ATTR BUTTON */
		this.setItem(button[1], new UIItemStack(
				new ItemBuilderUtils(Material.NETHER_STAR, "§d§lMODIFY ATTRIBUTES", "§f• Click to edit §6mob's attributes")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				if (!p.hasPermission("fishing.mythicmob.modify") && !p.hasPermission("fishing.mythicmob.*") && !p.hasPermission("fishing.*")) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.mythicmob.modify"));
					return;
				}
				// The editor mutates the triple it is given and compares it with Storage.mobsList,
				// so it gets a fresh copy, never the stored object.
				p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, new Triple<Double, Integer, Integer>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird())).getInventory());
			}
		});

		/* DELETE BUTTON */
		this.setItem(button[2], new UIItemStack(
				new ItemBuilderUtils(Material.BARRIER, "§c§lDELETE MOB", "§f• Click to §cdelete §fmob")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				if (!p.hasPermission("fishing.mythicmob.modify") && !p.hasPermission("fishing.mythicmob.*") && !p.hasPermission("fishing.*")) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.mythicmob.modify"));
					return;
				}
				/* OPEN DELETE CONFIRM UI */
				p.openInventory(new MobDeleteConfirm(p, page, currentPage, internalName, mobsAttr).getInventory());
			}
		});
	}

	/**
	 * Three-row yes/no screen for deleting a stored mob, laid out as DeleteConfirm. Red on the left
	 * returns to the properties screen. Green on the right deletes the mob and moves every other
	 * player on it to the mob browser.
	 */
	public static class MobDeleteConfirm extends UI {
		/**
		 * Slots 4, 13 and 22 are the centre of each row, forming a divider between the red and
		 * green halves.
		 */
		private int[] bar = new int[] {4, 13, 22};
		private Player p;
		private int page;
		private int currentPage;
		private String internalName;

		@Override
		public void onOpen(InventoryOpenEvent e) {
			// Records the browser pages and the mob, so a deletion or rename made by another player
			// can find this viewer.
			Storage.mdc.put(p.getUniqueId(), new Triple<MobDeleteConfirm, Pair<Integer, Integer>, String>(this, new Pair<Integer, Integer>(page, currentPage), internalName));
		}

		@Override
		public void onClose(InventoryCloseEvent e) {
			Storage.mdc.remove(p.getUniqueId());
		}

		public MobDeleteConfirm(Player p, int page, int currentPage, String internalName, Triple<Double, Integer, Integer> mobsAttr) {
			super(27, "§lDELETE MOB CONFIRM");
			this.p = p;
			this.page = page;
			this.currentPage = currentPage;
			this.internalName = internalName;
			for (int i = 0; i < 27; i++) {
				this.setItem(i, new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {
					@Override
					public void onClick(InventoryClickEvent e) {
						e.setCancelled(true);
					}
				});
			}

			for (int slot : this.bar) {
				this.setItem(slot, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, "") {
					@Override
					public void onClick(InventoryClickEvent e) {
						e.setCancelled(true);
					}
				});
			}
			for (int i = 9; i < 12 + 1; i++) {
				this.setItem(i, new UIItemStack(Material.RED_STAINED_GLASS_PANE, "§c§l<< RETURN") {
					@Override
					public void onClick(InventoryClickEvent e) {
						e.setCancelled(true);
						// Returning needs no permission; only the confirm pane checks permissions.
						p.openInventory(new MobsOptionUI(p, page, currentPage, internalName, mobsAttr).getInventory());
					}
				});
			}

			for (int i = 14; i < 17 + 1; i++) {
				this.setItem(i, new UIItemStack(Material.GREEN_STAINED_GLASS_PANE, "§a§lCONFIRM >>") {
					@Override
					public void onClick(InventoryClickEvent e) {
						e.setCancelled(true);
						if (!p.hasPermission("fishing.mythicmob.modify") && !p.hasPermission("fishing.mythicmob.*") && !p.hasPermission("fishing.*")) {
							p.closeInventory();
							StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.mythicmob.modify"));
							return;
						}
						// The entry is removed before any browser below is built, so the rebuilt
						// lists no longer contain it.
						Storage.mobsList.remove(internalName);
						StringUtils.message(p, config.getString("message.mobRemove", "• &aDeleted mythic mob with name &6%name% &asuccess.").replaceAll("%name%", internalName));
						p.playSound(p.getLocation(), Sound.BLOCK_BAMBOO_BREAK, 1.0f, 1.0f);
						p.openInventory(new MobsBrowserUI(p, page, currentPage).getInventory());
						// The loops below walk copies of the key sets: each openInventory closes the
						// viewer's screen, whose onClose removes the viewer from the map walked.
						// Every other open browser is rebuilt at its own pages, without a notice.
						for (UUID u : new ArrayList<>(Storage.mmu.keySet())) {
							if (u == null || u.equals(p.getUniqueId()))
								continue;
							Triple<MobsBrowserUI, Integer, Integer> triple = Storage.mmu.get(u);
							if (triple == null)
								continue;
							Player viewer = Bukkit.getPlayer(u);
							viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond(), triple.getThird()).getInventory());
						}
						// From here on, each screen tied to this mob sends its player to the browser
						// at the stored pages with a notice.
						String notice = "• §cSorry, mythic mob with internal name §6" + internalName + " §cis just deleted!";
						for (UUID u : new ArrayList<>(Storage.mou.keySet())) {
							Triple<MobsOptionUI, Pair<Integer, Integer>, String> triple = Storage.mou.get(u);
							if (u == null || triple == null || !triple.getThird().equals(internalName))
								continue;
							Player viewer = Bukkit.getPlayer(u);
							viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond().getKey(), triple.getSecond().getValue()).getInventory());
							StringUtils.message(viewer, notice);
						}
						for (UUID u : new ArrayList<>(Storage.meu.keySet())) {
							Triple<MobsEditorUI, Pair<Integer, Integer>, Pair<String, Triple<Double, Integer, Integer>>> triple = Storage.meu.get(u);
							if (u == null || triple == null || !triple.getThird().getKey().equals(internalName))
								continue;
							Player viewer = Bukkit.getPlayer(u);
							viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond().getKey(), triple.getSecond().getValue()).getInventory());
							StringUtils.message(viewer, notice);
						}
						// The clicker has already left this map through onClose.
						for (UUID u : new ArrayList<>(Storage.mdc.keySet())) {
							Triple<MobDeleteConfirm, Pair<Integer, Integer>, String> triple = Storage.mdc.get(u);
							if (u == null || triple == null || !triple.getThird().equals(internalName))
								continue;
							Player viewer = Bukkit.getPlayer(u);
							viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond().getKey(), triple.getSecond().getValue()).getInventory());
							StringUtils.message(viewer, notice);
						}
						// A pending rename of this mob is dropped too, so the player's next chat line
						// is not read as a new name for a mob that is gone.
						for (UUID u : new ArrayList<>(Storage.mobRename.keySet())) {
							Triple<String, Pair<Integer, Integer>, Triple<Double, Integer, Integer>> triple = Storage.mobRename.get(u);
							if (u == null || triple == null || !triple.getFirst().equals(internalName))
								continue;
							Storage.mobRename.remove(u);
							Player viewer = Bukkit.getPlayer(u);
							viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond().getKey(), triple.getSecond().getValue()).getInventory());
							StringUtils.message(viewer, notice);
						}
					}
				});
			}
		}
	}

}
