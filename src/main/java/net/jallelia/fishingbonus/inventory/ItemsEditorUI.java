/*
 * Builds a 54-slot chest screen where a player steps one stored bonus item's drop chance and drop
 * amount up or down, then saves them. The working values sit in the itemsAttr triple passed in. A
 * step click that changes a value writes it into that triple and opens a fresh editor on it, so
 * the layout, the diff against Storage.itemList and the save button are recomputed for each view.
 * While open, the screen is listed in Storage.ieu by player UUID. Saving writes the values into
 * the Storage.itemList entry, refreshes other players' item browsers and matching option screens,
 * and tells permitted players what changed.
 */
package net.jallelia.fishingbonus.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.FishingBonus;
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
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Editor for one bonus item's drop chance and drop amount, the item twin of MobsEditorUI. Edits
 * live in itemsAttr and are written to Storage.itemList only by the save button. Each step click
 * mutates itemsAttr and opens a new ItemsEditorUI on the same Triple.
 */
public class ItemsEditorUI extends UI {
    /**
     * Fetched from the plugin manager each time an editor is built, and read for the no-permission
     * message and the item name colour.
     */
    private FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();

    private Player p;
    /**
     * Passed through to ItemsOptionUI and stored in Storage.ieu; no button here reads it
     * otherwise.
     */
    private int page;
    /**
     * Registry key of the entry in Storage.itemList, also used on save to pick which open option
     * screens get rebuilt.
     */
    private String key;
    /**
     * Working chance and amount, with the first element being the item string that
     * ItemWrapper.fromBase64 decodes. The buttons mutate this object and hand it to the next
     * editor, so if it were the triple held in Storage.itemList, step clicks would change the
     * saved entry without Save.
     */
    private Triple<String, Double, Integer> itemsAttr;

    /**
     * Also runs for each editor reopened by a step click, replacing this player's entry with the
     * new view and its values.
     */
    @Override
    public void onOpen(InventoryOpenEvent e) {
        // Registers a copy of the attributes, so later mutation of itemsAttr does not change it.
        Storage.ieu.put(p.getUniqueId(), new Triple<>(this, new Pair<>(key, new Triple<>(itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird())), page));
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
        // Opening the next editor closes this view first, so the entry is removed here and
        // re-added by the new view's onOpen. Closing for good leaves the player out of
        // Storage.ieu.
        Storage.ieu.remove(p.getUniqueId());
    }

    /**
     * key must already exist in Storage.itemList, because its entry is read for the baseline
     * below. itemsAttr is kept by reference, not copied.
     */
    public ItemsEditorUI(Player p, int page, String key, Triple<String, Double, Integer> itemsAttr) {
        super(54, "§lMODIFY ITEM'S ATTRIBUTES");
        this.p = p;
        this.page = page;
        this.key = key;
        this.itemsAttr = itemsAttr;

        // Every button handler below steps from these values captured at build time.
        double currentChance = StringUtils.roundDouble(itemsAttr.getSecond());
        int currentAmount = itemsAttr.getThird();

        // The stack size /fishing create accepts.
        int maxDropAmount = 64;

        // Baseline for the diffs is the saved entry in Storage.itemList, so key must be stored.
        double oldChance = StringUtils.roundDouble(Storage.itemList.get(key).getFirst().getSecond());
        int oldAmount = Storage.itemList.get(key).getFirst().getThird();
        // Its sign picks the form of the chance line in the lore and in the save notices: zero is
        // unchanged, positive is green with a +, and negative is red.
        double modChance = StringUtils.roundDouble(currentChance - oldChance);
        int modAmount = currentAmount - oldAmount;

        // Gray panes fill all 54 slots first, and later setItem calls overwrite the slots they
        // use. The click cancel keeps items from being taken out.
        for (int i = 0; i < 54; i++) {
            setItem(i, new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
        }

        // fill lower row
        for (int i = 45; i < 54; i++) {
            // Bottom row. Slot 45 then becomes return, and slot 53 becomes save only when
            // something changed; otherwise it stays a black pane.
            setItem(i, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ") {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
        }

        // Return passes the edited values on to ItemsOptionUI as a copy; nothing is stored.
        setItem(45, new UIItemStack(new ItemBuilderUtils(Material.DARK_OAK_DOOR, "§e§l<< RETURN", "§f• Click to return to §6item properties", "§f  without saving")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Any one of the three permissions lets the player leave. Without them the menu
                // closes and the configured no-permission message is sent with %perm% filled in.
                if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
                    p.closeInventory();
                    StringUtils.message(p, ItemsEditorUI.this.config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
                    return;
                }
                p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1f , 1f);
                p.openInventory(new ItemsOptionUI(p, key, page, new Triple<>(itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
            }
        });

        // The save button appears only when a value differs from the stored baseline.
        if (oldChance != currentChance || oldAmount != currentAmount) {
            setItem(53, new UIItemStack(new ItemBuilderUtils(Material.LIME_CONCRETE, "§a§lSAVE ATTRIBUTE >>", "§f• Click to save modified §6attributes")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                    if (!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
                        p.closeInventory();
                        StringUtils.message(p, ItemsEditorUI.this.config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
                        return;
                    }

                    // Only chance and amount are replaced; the stored item, creator and date are kept.
                    Triple<Triple<String, Double, Integer>, UUID, String> attr = Storage.itemList.get(key);
                    // Keeps the item string from the stored entry rather than from itemsAttr, and
                    // takes the unrounded chance and the amount from itemsAttr.
                    Triple<String, Double, Integer> saved = new Triple<>(attr.getFirst().getFirst(), itemsAttr.getSecond(), itemsAttr.getThird());
                    // The entry object is changed in place and put back under the same key, so
                    // anything holding that Triple sees the new first element.
                    attr.setFirst(saved);
                    Storage.itemList.put(key, attr);

                    // Back to the ItemsOptionUI
                    p.openInventory(new ItemsOptionUI(p, key, page, new Triple<>(saved.getFirst(), saved.getSecond(), saved.getThird())).getInventory());
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f , 1f);

                    // Sync all inventories being viewed
                    for (UUID u : Storage.itemStorage.keySet()) {
                        // The saver is skipped because they were just sent to ItemsOptionUI above.
                        if (u == null || u.equals(p.getUniqueId())) continue;
                        Pair<ItemsBrowserUI, Integer> pair = Storage.itemStorage.get(u);
                        if (pair == null) continue;
                        Player viewer = Bukkit.getPlayer(u);
                        // The reopen runs 2 ticks later, so this loop finishes walking the live
                        // key set before any viewer's close and open handlers change
                        // Storage.itemStorage. Each browser reopens at the page held in its pair.
                        Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                viewer.openInventory(new ItemsBrowserUI(viewer, pair.getValue()).getInventory());
                            }
                        }, 2);
                    }
                    for (UUID u : Storage.iou.keySet()) {
                        if (u == null || u.equals(p.getUniqueId())) continue;
                        Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
                        // Only option screens on this same key, compared ignoring case, are
                        // rebuilt. Each keeps its own page from the third element and shows a copy
                        // of the saved values.
                        if (triple == null || !triple.getSecond().getKey().equalsIgnoreCase(key)) continue;
                        Player viewer = Bukkit.getPlayer(u);
                        Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                viewer.openInventory(new ItemsOptionUI(viewer, triple.getSecond().getKey(), triple.getThird(), new Triple<>(saved.getFirst(), saved.getSecond(), saved.getThird())).getInventory());
                            }
                        }, 2);
                    }

                    // Notify other players allowed to modify items
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        // The saver gets no notice; every other online player holding one of the
                        // three permissions does.
                        if (pl == null || pl.getUniqueId().equals(p.getUniqueId())) continue;
                        if (pl.hasPermission("fishing.item.modify") || pl.hasPermission("fishing.item.*") || pl.hasPermission("fishing.*")) {
                            StringUtils.message(pl, "• &eBonus item's attributes have been modified by &b" + p.getName());
                            StringUtils.message(pl, " ► Registry name: &6" + key);
                            // These diffs were computed when this editor was built, against the
                            // entry as it stood then. A chance line is sent only when modChance is
                            // nonzero.
                            if (modChance != 0) {
                                if (modChance > 0) StringUtils.message(pl, " ► Drop chance: &7" + oldChance + " &f→ &a" + currentChance + " &f(&a+" + modChance + "&f)");
                                else StringUtils.message(pl, " ► Drop chance: &7" + oldChance + " &f→ &c" + currentChance + " &f(&c" + modChance + "&f)");
                            }
                            // For an amount stored as 4 and saved as 2, modAmount is -2, so the
                            // red line reads 4 → 2 (-2). The + is written only for gains, because
                            // a negative number already prints its own minus.
                            if (modAmount != 0) {
                                if (modAmount > 0) StringUtils.message(pl, " ► Drop amount: &7" + oldAmount + " &f→ &a" + currentAmount + " &f(&a+" + modAmount + "&f)");
                                else StringUtils.message(pl, " ► Drop amount: &7" + oldAmount + " &f→ &c" + currentAmount + " &f(&c" + modAmount + "&f)");
                            }
                        }
                    }
                }
            });
        }

        // The item is named as ItemsOptionUI names it; its stack size shows the drop amount.
        ItemStack item = ItemWrapper.fromBase64(itemsAttr.getFirst());
        ItemMeta meta = item.getItemMeta();
        // Without a custom name, StringUtils.formatItemName supplies one. Either way the
        // configured items.nameColor prefix, default &r&e&l, is put in front.
        if (!meta.hasDisplayName()) {
            meta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + StringUtils.formatItemName(item));
        } else {
            meta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + meta.getDisplayName());
        }
        List<String> lore = new ArrayList<>();
        lore.add("§f• Registry name: §6" + key);
        lore.add("§bAttributes can be modified:");
        // An unchanged chance prints itemsAttr's own value, not the rounded currentChance.
        if (modChance == 0) lore.add("§f• Drop chance: §d" + itemsAttr.getSecond() + " §7§o(current)");
        else if (modChance > 0) lore.add("§f• Drop chance: §7" + oldChance + " §f→ §a" + currentChance + " §f(§a+" + modChance + "§f)");
        else lore.add("§f• Drop chance: §7" + oldChance + " §f→ §c" + currentChance + " §f(§c" + modChance + "§f)");

        // An unchanged amount above 1 is shown as a range: 4 gives "[1-4]", while 1 gives "1".
        if (modAmount == 0) lore.add("§f• Drop amount: §d" + (itemsAttr.getThird() > 1 ? "[1-" + itemsAttr.getThird() + "]" : itemsAttr.getThird()) + " §7§o(current)");
        else if (modAmount > 0) lore.add("§f• Drop amount: §7" + oldAmount + " §f→ §a" + currentAmount + " §f(§a+" + modAmount + "§f)");
        else lore.add("§f• Drop amount: §7" + oldAmount + " §f→ §c" + currentAmount + " §f(§c" + modAmount + "§f)");

        meta.setLore(lore);
        item.setItemMeta(meta);
        item.setAmount(currentAmount);
        // The item's stack count, set just above, makes the amount visible at a glance; clicking
        // it only cancels the event.
        setItem(13, new UIItemStack(item) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        /* --------------------------
        Chance
         ------------------------- */
        setItem(22, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§6§lDrop Chance").setTexture("67d6be1dca5352a5693e29ea35d806b2a27c4a97b64eebbf632c998d5948f1c4")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        setItem(23, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lChance +0.1%", "§f• Increase §6drop chance §fby §a0.1%").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // +0.1 stops only at exactly 100, and the sum goes through roundDouble like the
                // displayed values.
                if (currentChance == 100) return;
                itemsAttr.setSecond(StringUtils.roundDouble(currentChance + 0.1));
                // The new editor reads the changed itemsAttr, so its lore diff, save button and
                // next steps start from the new value.
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(24, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lChance +1%", "§f• Increase §6drop chance §fby §a1%").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentChance == 100) return;
                // Above 98.9 a full step would pass 100, so the chance is clamped: 99.5 becomes
                // 100.0, while 98.9 still steps to 99.9.
                if (currentChance > 98.9) {
                    itemsAttr.setSecond(100.0);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setSecond(currentChance + 1);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(25, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lChance +10%", "§f• Increase §6drop chance §fby §a10%").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentChance == 100) return;
                // Same clamp for +10: 95 becomes 100.0, while 85 steps to 95.
                if (currentChance > 89.9) {
                    itemsAttr.setSecond(100.0);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setSecond(currentChance + 10);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(21, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lChance -0.1%", "§f• Decrease §6drop chance §fby §c0.1%").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // -0.1 stops only at exactly 0, so it can take a chance of 0.1 down to 0, below
                // the 0.1 floor that the -1 and -10 buttons keep.
                if (currentChance == 0) return;
                itemsAttr.setSecond(StringUtils.roundDouble(currentChance - 0.1));
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(20, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lChance -1%", "§f• Decrease §6drop chance §fby §c1%").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // At or below 0.1 nothing changes. Under 1.1 the result is floored to 0.1, so 0.7
                // becomes 0.1, while 1.5 steps to 0.5.
                if (currentChance <= 0.1) return;
                if (currentChance < 1.1) {
                    itemsAttr.setSecond(0.1);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setSecond(currentChance - 1);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(19, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lChance -10%", "§f• Decrease §6drop chance §fby §c10%").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Same floor for -10: 6 becomes 0.1, while 15 steps to 5.
                if (currentChance <= 0.1) return;
                if (currentChance < 10.1) {
                    itemsAttr.setSecond(0.1);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setSecond(currentChance - 10);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        /* --------------------------
        Amount
         ------------------------- */
        setItem(31, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§9§lDrop Amount").setTexture("a517b4829b83192bd72711277a8efc4196711e4180c22b3e2b8166bea1a9de19")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        setItem(32, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lAmount +1", "§f• Increase §9drop amount §fby §a1").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // +1 stops once the amount equals maxDropAmount, 64.
                if (currentAmount == maxDropAmount) return;
                itemsAttr.setThird(currentAmount + 1);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(33, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lAmount +2", "§f• Increase §9drop amount §fby §a2").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == maxDropAmount) return;
                // With fewer than 2 left below 64, the amount is clamped, so 63 becomes 64; 62
                // reaches 64 by a plain step.
                if (maxDropAmount - currentAmount < 2) {
                    itemsAttr.setThird(maxDropAmount);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setThird(currentAmount + 2);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(34, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lAmount +5", "§f• Increase §9drop amount §fby §a5").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == maxDropAmount) return;
                // For +5, 61 becomes 64 through the clamp, and 59 reaches 64 by a plain step since
                // exactly 5 remain.
                if (maxDropAmount - currentAmount < 5) {
                    itemsAttr.setThird(maxDropAmount);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setThird(currentAmount + 5);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(30, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lAmount -1", "§f• Decrease §9drop amount §fby §c1").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // 1 is the lowest amount any decrease button reaches.
                if (currentAmount == 1) return;
                itemsAttr.setThird(currentAmount - 1);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(29, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lAmount -2", "§f• Decrease §9drop amount §fby §c2").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == 1) return;
                // Amounts below 3 become 1: 2 becomes 1.
                if (currentAmount < 3) {
                    itemsAttr.setThird(1);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setThird(currentAmount - 2);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });

        setItem(28, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lAmount -5", "§f• Decrease §9drop amount §fby §c5").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == 1) return;
                // Amounts below 6 become 1: 4 becomes 1.
                if (currentAmount < 6) {
                    itemsAttr.setThird(1);
                    p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
                    return;
                }
                itemsAttr.setThird(currentAmount - 5);
                p.openInventory(new ItemsEditorUI(p, page, key, itemsAttr).getInventory());
            }
        });
    }
}
