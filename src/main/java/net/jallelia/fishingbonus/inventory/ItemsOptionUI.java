/*
 * Builds a four-row chest screen that shows one bonus fishing item with its drop chance, drop
 * amount and registry name, plus buttons to rename it, edit its attributes, swap the item, take a
 * copy, delete it, or go back to the item browser. Each screen records its viewer in the shared
 * Storage.iou map under the player's UUID, with the item key, the attribute triple and the browser
 * page, and removes that entry on close. After most button actions the handler scans Storage.iou,
 * and for some buttons the rename, editor or replacement maps, for other players on the same key
 * (compared case-insensitively) and schedules their screens to be rebuilt a tick or two later. The
 * five action buttons require fishing.item.modify, fishing.item.* or fishing.*; exit has no check.
 */
package net.jallelia.fishingbonus.inventory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.inventory.confirmation.DeleteConfirm;
import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.ItemBuilderUtils;
import net.jallelia.fishingbonus.utils.ItemWrapper;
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Each slot holds an anonymous UIItemStack whose onClick cancels the click event first, so no item
 * can be taken out of or put into this screen.
 */
public class ItemsOptionUI extends UI {
	/**
	 * The viewer; every click handler below acts on this player, not on whoever raised the event.
	 */
	private Player p;
	/**
	 * Read once when the class is first loaded, from the plugin registered as "FishingBonus", so
	 * that plugin must already be loaded; it supplies the lore and message templates.
	 */
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
	private String key;
	private int page;
	/**
	 * First is the item as a Base64 string decoded by ItemWrapper, second is the drop chance shown
	 * as a percent, and third is the maximum drop amount.
	 */
	private Triple<String, Double, Integer> itemsAttr;

	/**
	 * Four rows of nine slots, numbered 0 to 35.
	 */
	private static final int invSlot = 9 * 4;

	/**
	 * Slots 20 to 24: the middle five columns of the third row.
	 */
	private final int button[] = new int[] {
			11 + 9, 12 + 9, 13 + 9, 14 + 9, 15 + 9
	};
	/**
	 * Slot 13, the centre of the second row.
	 */
	private final int itemDisplay = 4 + 9;
	/**
	 * Slot 27, the leftmost slot of the bottom row.
	 */
	private final int exitButton = invSlot - 9;

	@Override
	@EventHandler(priority = EventPriority.LOWEST)
	public void onOpen(InventoryOpenEvent e) {
		Storage.iou.put(p.getUniqueId(), new Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer>(this , new Pair<String,Triple<String,Double,Integer>>(this.key , this.itemsAttr) , this.page));
	}

	@Override
	public void onClose(InventoryCloseEvent e) {
		// Dropping the entry keeps closed screens out of the notification scans below.
		Storage.iou.remove(p.getUniqueId());
	}

	public ItemsOptionUI(Player p, String key, int page, Triple<String, Double, Integer> itemsAttr) {
		super(invSlot, "§lITEM PROPERTIES");

		this.p = p;
		this.key = key;
		this.page = page;
		this.itemsAttr = itemsAttr;
		// Registering in the constructor, before any open event, lets scans that run before this
		// screen actually opens already find the viewer.
		Storage.iou.put(p.getUniqueId(), new Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer>(this , new Pair<String,Triple<String,Double,Integer>>(this.key , this.itemsAttr) , this.page));

		// Fills all 36 slots with click-cancelling black panes; the setItem calls below overwrite
		// only the slots they name.
		for (int i = 0; i < invSlot; i++) {
			this.setItem(i, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ") {
				@Override
				public void onClick(InventoryClickEvent e) {
					e.setCancelled(true);
				}
			});
		}

		/* ITEM DISPLAY */
		ItemStack display = ItemWrapper.fromBase64(itemsAttr.getFirst());
		// The configured colour prefix (default "&r&e&l") goes in front of the item's own display
		// name, or in front of a name formatted from the item when it has none.
		ItemMeta meta = display.getItemMeta();
		if (!meta.hasDisplayName()) {
			meta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + StringUtils.formatItemName(display));
		} else {
			meta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + meta.getDisplayName());
		}
		List<String> newLore = new ArrayList<String>();
		// Any existing lore is replaced by two notice lines so the tooltip stays short; items
		// without lore get no notice.
		if (meta.hasLore()) {
			List<String> oldLore = meta.getLore();
			for (String s : oldLore) {
				if (newLore.contains(s))
					continue;
				newLore.add(s);
			}
			newLore.clear();
			newLore.add("§7§oItem lore have been hidden");
			newLore.add("§7§oTo avoid lore's length is too long");
		}
		// The drop chance is rounded half-up to one decimal, so 12.345 shows as 12.3 and 0.05 as
		// 0.1.
		newLore.add("§bAttributes can be modified:");
		/* LORE - DROP CHANCE */
		newLore.add(config.getString("items.dropChance", "&f• Drop chance: &a%percent%").replaceAll("%percent%", "" + new BigDecimal(itemsAttr.getSecond()).setScale(1, RoundingMode.HALF_UP).doubleValue()));
		/* LORE - DROP AMOUNT */
		if (itemsAttr.getThird() > 1) {
			// An amount above one is shown as a range, so 5 shows as "[1-5]".
			newLore.add(config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", "[1-" + itemsAttr.getThird() + "]"));
		} else {
			// Amounts of 1 or less print as the bare number, such as "1".
			newLore.add(config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", itemsAttr.getThird() + ""));
		}
		/* LORE - REGISTRY NAME */
		newLore.add(config.getString("items.registryName", "&f• Registry name: &6%regName%").replaceAll("%regName%", key));
		// Turns '&' colour codes into '§' and drops repeated lines, keeping the first copy in its
		// original order.
		List<String> tempLore = new ArrayList<String>();
		for (String s : newLore) {
			s = s.replaceAll("&", "§");
			if (tempLore.contains(s))
				continue;
			tempLore.add(s);
		}
		meta.setLore(tempLore);
		display.setItemMeta(meta);
		// The stack count mirrors the drop amount, so an amount of 5 shows five items in the slot.
		display.setAmount(itemsAttr.getThird());
		this.setItem(itemDisplay, new UIItemStack(display) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
			}
		});

		/* EXIT BUTTON */
		this.setItem(exitButton, new UIItemStack(
				new ItemBuilderUtils(Material.DARK_OAK_DOOR, "§e§l<< EXIT", "§f• Return to bonus items list.")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				// Returns to the browser at the page this screen was opened from.
				p.openInventory(new ItemsBrowserUI(p, page).getInventory());
				p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				//NOTIFY
				if (Storage.iou.size() > 0) {
					for (UUID u : Storage.iou.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
						if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key))
							continue;
						Player editor = Bukkit.getPlayer(u);
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								editor.openInventory(new ItemsOptionUI(editor, triple.getSecond().getKey(), triple.getThird(), triple.getSecond().getValue()).getInventory());
							}
						},2);
					}
				}
			}
		});

		/* RENAME BUTTON */
		this.setItem(button[0], new UIItemStack(
				new ItemBuilderUtils(Material.OAK_SIGN, "§a§lRENAME", "§f• Click to change §6registry name")) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				// Without permission the screen closes and the no-perm template is sent with
				// %perm% set to fishing.item.modify.
				if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
					return;
				}

				// Snapshot for the rename: the key, the page to return to, and a new triple
				// holding the same three attribute values.
				Triple<String, Integer, Triple<String, Double, Integer>> attr = new Triple<String , Integer , Triple<String , Double , Integer>>();

				attr.setFirst(key);
				attr.setSecond(page);
				attr.setThird(new Triple<String,Double,Integer>(itemsAttr.getFirst() , itemsAttr.getSecond() , itemsAttr.getThird()));

				/* PUT INTO STORAGE */
				Storage.renameList.put(p.getUniqueId(), attr);
				StringUtils.message(p, "• §eSet a new registry name.");
				StringUtils.message(p, "• §eType '§aquit§e' to return to item properties.");
				//SEND NOTIFY
				p.closeInventory();
				// Lists other players renaming the same key; the contains check skips names
				// already listed. With two others named A and B the builder ends as "§6A§e,§6B§e,"
				// and the last character, the trailing comma, is dropped.
				StringBuilder renameCount = new StringBuilder();
				if (Storage.renameList.size() > 0) {
					for (UUID u : Storage.renameList.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<String, Integer, Triple<String, Double, Integer>> pAttr = Storage.renameList.get(u);
						if (pAttr == null || !pAttr.getFirst().equalsIgnoreCase(key))
							continue;
						Player pl = Bukkit.getPlayer(u);
						if (renameCount.toString().contains("§6" + pl.getName() + "§e,"))
							continue;
						renameCount.append("§6" + pl.getName() + "§e,");
					}
					if (renameCount.toString().length() > 0) {
						renameCount.deleteCharAt(renameCount.length() - 1);
						StringUtils.message(p, "• §eWho is changing name of item: " + renameCount.toString());
					}
				}
				//NOTIFY JOINED - RENAME
				if (Storage.renameList.size() > 0) {
					for (UUID u : Storage.renameList.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<String, Integer, Triple<String, Double, Integer>> pAttr = Storage.renameList.get(u);
						if (pAttr == null || !pAttr.getFirst().equalsIgnoreCase(key))
							continue;
						Player pl = Bukkit.getPlayer(u);
						StringUtils.message(pl, "[§a+§f] §ePlayer §b" + p.getName() + " §ehas joined to rename this item.");
					}
				}
				//NOTIFY - ITEMS PROPERTIES
				if (Storage.iou.size() > 0) {
					for (UUID u : Storage.iou.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
						if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key))
							continue;
						Player editor = Bukkit.getPlayer(u);
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								editor.openInventory(new ItemsOptionUI(editor, triple.getSecond().getKey(), triple.getThird(), triple.getSecond().getValue()).getInventory());
							}
						},2);
					}
				}
			}
		});

		/* EDIT ATTR BUTTON */
		this.setItem(button[1], new UIItemStack(
				new ItemBuilderUtils(Material.NETHER_STAR, "§d§lMODIFY ATTRIBUTES", "§f• Click to edit §6item's attributes")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
					return;
				}

				// Reads the item's current entry from Storage.itemList rather than the attributes
				// this screen was built with.
				Triple<Triple<String, Double, Integer>, UUID, String> attr = Storage.itemList.getOrDefault(key, new Triple<Triple<String, Double, Integer>, UUID, String>());
				// The key is gone, deleted or renamed by another player: back to the browser.
				if (attr.getFirst() == null) {
					p.openInventory(new ItemsBrowserUI(p, page).getInventory());
					return;
				}
				/* CHECK NOTIFY - ITEMS EDITOR */
				if (Storage.ieu.size() > 0) {
					for (UUID u : Storage.ieu.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsEditorUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.ieu.get(u);
						if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key))
							continue;
						Player viewer = Bukkit.getPlayer(u);
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								viewer.openInventory(new ItemsEditorUI(viewer, triple.getThird(), triple.getSecond().getKey(), new Triple<String, Double, Integer>(triple.getSecond().getValue().getFirst(), triple.getSecond().getValue().getSecond(), triple.getSecond().getValue().getThird())).getInventory());
							}
						},1);
					}
				}

				/* OPEN - ITEMS EDITOR UI */
				p.openInventory(new ItemsEditorUI(p, page, key, new Triple<String, Double, Integer>(attr.getFirst().getFirst(), attr.getFirst().getSecond(), attr.getFirst().getThird())).getInventory());
				//NOTIFY - ITEMS PROPERTIES
				if (Storage.iou.size() > 0) {
					for (UUID u : Storage.iou.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
						if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key))
							continue;
						Player editor = Bukkit.getPlayer(u);
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								editor.openInventory(new ItemsOptionUI(editor, triple.getSecond().getKey(), triple.getThird(), triple.getSecond().getValue()).getInventory());
							}
						},2);
					}
				}
			}
		});


		/* REPLACE BUTTON */
		this.setItem(button[2], new UIItemStack(
				new ItemBuilderUtils(Material.GRASS_BLOCK, "§3§lMODIFY ITEM", "§f• Click to set new item")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
					return;
				}
				/* CHECK NOTIFY - ITEMS REPLACEMENT */
				if (Storage.iru.size() > 0) {
					for (UUID u : Storage.iru.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru.get(u);
						if (triple == null || !triple.getSecond().getFirst().equalsIgnoreCase(key))
							continue;
						Player viewer = Bukkit.getPlayer(u);
						//RENDER ITEM DISPLAY
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								// The old screen's slot 13 item carries into the rebuilt one.
								triple.getFirst().isConfirm = true;
								viewer.openInventory(
										new ItemsReplacementUI(viewer, triple.getSecond().getFirst(), triple.getThird(), triple.getSecond().getThird(), (triple.getFirst().getInventory().getItem(13))).getInventory()
										);
							}
						},2);
					}
				}
				/* OPEN REPLACEMENT UI */
				p.openInventory(new ItemsReplacementUI(p, key, page, itemsAttr, null).getInventory());
				//NOTIFY - ITEMS PROPERTIES
				if (Storage.iou.size() > 0) {
					for (UUID u : Storage.iou.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
						if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key))
							continue;
						Player editor = Bukkit.getPlayer(u);
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								editor.openInventory(new ItemsOptionUI(editor, triple.getSecond().getKey(), triple.getThird(), triple.getSecond().getValue()).getInventory());
							}
						},2);
					}
				}

			}
		});


		/* GET ITEM BUTTON */
		this.setItem(button[3], new UIItemStack(
				new ItemBuilderUtils(Material.PLAYER_HEAD, "§b§lGET ITEM", "§f• Click to get item" , "§f  to your inventory").setTexture("ce1f3cc63c73a6a1dde72fe09c6ac5569376d7b61231bb740764368788cbf1fa")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
					return;
				}
				/* GET ITEM BUTTON LOGIC */
				ItemStack output = ItemWrapper.fromBase64(itemsAttr.getFirst());
				if (output == null)
					return;
				// Items with a maximum stack of 1 are given singly; otherwise the stack is the
				// drop amount, so an amount of 5 gives five.
				if (output.getMaxStackSize() < 2)
					output.setAmount(1);
				else
					output.setAmount(itemsAttr.getThird());
				// With no empty inventory slot the stack is dropped at the player's feet instead.
				if (p.getInventory().firstEmpty() == -1) {
					p.getWorld().dropItem(p.getLocation(), output);
				}
				else {
					p.getInventory().addItem(output);
				}
			}
		});


		/* DELETE BUTTON */
		this.setItem(button[4], new UIItemStack(
				new ItemBuilderUtils(Material.BARRIER, "§c§lDELETE ITEM", "§f• Click to §cdelete §fitem")
				) {
			@Override
			public void onClick(InventoryClickEvent e) {
				e.setCancelled(true);
				if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
					p.closeInventory();
					StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
					return;
				}
				/* OPEN DELETE CONFIRM UI */
				p.openInventory(new DeleteConfirm(p, key, page, itemsAttr).getInventory());
				//NOTIFY - ITEMS PROPERTIES
				if (Storage.iou.size() > 0) {
					for (UUID u : Storage.iou.keySet()) {
						if (u == null || u.equals(p.getUniqueId()))
							continue;
						Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
						if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key))
							continue;
						Player editor = Bukkit.getPlayer(u);
						Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
							@Override
							public void run() {
								editor.openInventory(new ItemsOptionUI(editor, triple.getSecond().getKey(), triple.getThird(), triple.getSecond().getValue()).getInventory());
							}
						},2);
					}
				}
			}
		});
	}

}
