/*
 * Builds a 54-slot chest menu in which a player edits one mythic mob's spawn chance, spawn amount
 * and level, then saves them into Storage.mobsList. The working values live in a mutable Triple.
 * Each plus or minus button changes it and hands it to a freshly built MobsEditorUI, so every
 * click reopens the whole menu with new labels and bounds. Opening and closing the menu add and
 * remove the player's entry in Storage.meu. Saving writes a copy of the values to Storage.mobsList
 * and sends the editor back to MobsOptionUI. It also reopens the matching browser, option and
 * delete-confirm menus of other viewers and messages every other online player who holds a modify
 * permission.
 */
package net.jallelia.fishingbonus.mobinventory;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.FishingBonus;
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
 * Each instance is built for one player and one mob, and its slot handlers capture the values
 * computed in the constructor. A changed value therefore needs a new instance rather than an
 * update of this one.
 */
public class MobsEditorUI extends UI {
    /**
     * Read from the plugin registered as "FishingBonus" when the field is initialised, before the
     * constructor body runs. The click handlers reach it as MobsEditorUI.this.config for the
     * no-permission message.
     */
    public FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();

    private Player p;
    private int page;
    private String internalName;
    private int currentPage;
    /**
     * Working values as chance, amount and level. The same object is mutated by the buttons and
     * passed on to each rebuilt editor, so it carries edits across reopenings until they are
     * saved.
     */
    private Triple<Double, Integer, Integer> mobsAttr;

    @Override
    public void onOpen(InventoryOpenEvent e) {
        // Registers this editor under the player's UUID together with both page numbers, the mob
        // name and a fresh copy of the working values. Later edits to mobsAttr do not change the
        // stored snapshot.
        Storage.meu.put(p.getUniqueId(), new Triple<>(this, new Pair<>(page, currentPage), new Pair<>(internalName, new Triple<>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird()))));
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
        // Drops the registration made in onOpen. Switching to a rebuilt editor closes this one,
        // which removes the entry, and the new one re-adds it when it opens.
        Storage.meu.remove(p.getUniqueId());
    }

    /**
     * page and currentPage are not used for drawing here; they are only passed through to
     * MobsOptionUI and to rebuilt editors so the player returns to the same place. internalName
     * must already have an entry in Storage.mobsList, because the saved values are read from it
     * below.
     */
    public MobsEditorUI(Player p, int page, int currentPage, String internalName, Triple<Double, Integer, Integer> mobsAttr) {
        super(54, "§lMODIFY MOB'S ATTRIBUTES");
        this.p = p;
        this.page = page;
        this.internalName = internalName;
        this.currentPage = currentPage;
        this.mobsAttr = mobsAttr;

        // Chance is rounded before any comparison, so both the bound checks in the chance buttons
        // and the change shown in the lore use the rounded figure.
        double currentChance = StringUtils.roundDouble(mobsAttr.getFirst());
        int currentAmount = mobsAttr.getSecond();
        int currentLevel = mobsAttr.getThird();

        // Upper bounds for amount and level are read on every rebuild, falling back to 64 and 30
        // when the keys are absent. The lower bound of both is 1, enforced by the minus buttons.
        int maxSpawnAmount = config.getInt("maxSpawnAmount", 64);
        int maxLevelLimit = config.getInt("maxLevelLimit", 30);

        // The saved values from Storage.mobsList are the baseline; the differences below drive
        // both the lore and whether the save button appears.
        double oldChance = StringUtils.roundDouble(Storage.mobsList.get(internalName).getFirst().getFirst());
        int oldAmount = Storage.mobsList.get(internalName).getFirst().getSecond();
        int oldLevel = Storage.mobsList.get(internalName).getFirst().getThird();
        // The difference is rounded again to hide floating-point residue: a saved chance of 5.0
        // edited to 5.3 gives 0.3 rather than a long fraction.
        double modChance = StringUtils.roundDouble(currentChance - oldChance);
        int modAmount = currentAmount - oldAmount;
        int modLevel = currentLevel - oldLevel;

        // Every slot first gets an inert gray pane that cancels clicks, so nothing can be taken
        // out of the menu. The setItem calls after this overwrite chosen slots, which is why the
        // fill must come first.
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
            setItem(i, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ") {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
        }

        // Slot 45 replaces the black pane at the left of the bottom row. It does not write
        // Storage.mobsList; it hands a copy of the working values to MobsOptionUI.
        setItem(45, new UIItemStack(new ItemBuilderUtils(Material.DARK_OAK_DOOR, "§e§l<< RETURN", "§f• Click to save §6mob's attribute", "§f  and return to mob list")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Any one of the three permissions allows the action. Without one the menu closes
                // and the configured message is sent with %perm% replaced.
                if (!p.hasPermission("fishing.mythicmob.modify") && !p.hasPermission("fishing.mythicmob.*") && !p.hasPermission("fishing.*")) {
                    p.closeInventory();
                    StringUtils.message(p, MobsEditorUI.this.config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.mythicmob.modify"));
                    return;
                }
                p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1f , 1f);
                p.openInventory(new MobsOptionUI(p, page, currentPage, internalName, new Triple<>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird())).getInventory());
            }
        });

        // The save button is placed only when at least one value differs from the saved one.
        // Otherwise slot 53 keeps the black pane from the bottom-row fill.
        if (oldChance != currentChance || oldAmount != currentAmount || oldLevel != currentLevel) {
            setItem(53, new UIItemStack(new ItemBuilderUtils(Material.LIME_CONCRETE, "§a§lSAVE ATTRIBUTE >>", "§f• Click to save modified §6attributes")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                    if (!p.hasPermission("fishing.mythicmob.modify") && !p.hasPermission("fishing.mythicmob.*") && !p.hasPermission("fishing.*")) {
                        p.closeInventory();
                        StringUtils.message(p, MobsEditorUI.this.config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.mythicmob.modify"));
                        return;
                    }

                    // getOrDefault yields a new empty Triple when the mob has no entry. Only its
                    // first part is set here, so the other two parts then stay as that constructor
                    // leaves them.
                    Triple<Triple<Double, Integer, Integer>, UUID, String> attr = Storage.mobsList.getOrDefault(internalName, new Triple<>());
                    // A new Triple is stored rather than mobsAttr itself, so edits made later
                    // through the shared working object cannot change the saved values.
                    attr.setFirst(new Triple<>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird()));
                    Storage.mobsList.put(internalName, attr);

                    // Back to the MobsOptionUI
                    p.openInventory(new MobsOptionUI(p, page, currentPage, internalName, new Triple<>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird())).getInventory());
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f , 1f);

                    // Sync all inventories being viewed
                    for (UUID u : Storage.mmu.keySet()) {
                        // The editor's own UUID is skipped because that player was just sent to
                        // MobsOptionUI above.
                        if (u == null || u.equals(p.getUniqueId())) continue;
                        Triple<MobsBrowserUI, Integer, Integer> triple = Storage.mmu.get(u);
                        if (triple == null) continue;
                        Player viewer = Bukkit.getPlayer(u);
                        // Each viewer gets a fresh MobsBrowserUI at the two page numbers stored
                        // for them. Opening it is scheduled two server ticks later instead of
                        // switching their inventory inside this click handler.
                        Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond(), triple.getThird()).getInventory());
                            }
                        }, 2);
                    }
                    for (UUID u : Storage.mou.keySet()) {
                        if (u == null || u.equals(p.getUniqueId())) continue;
                        Triple<MobsOptionUI, Pair<Integer, Integer>, String> triple = Storage.mou.getOrDefault(u, new Triple<>());
                        // Only option menus showing the same mob, compared without regard to case,
                        // are reopened. They are rebuilt with the stored page pair and the newly
                        // saved values.
                        if (triple == null || !triple.getThird().equalsIgnoreCase(internalName)) continue;
                        Player viewer = Bukkit.getPlayer(u);
                        Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                viewer.openInventory(new MobsOptionUI(viewer, triple.getSecond().getKey(), triple.getSecond().getValue(), triple.getThird(), new Triple<>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird())).getInventory());
                            }
                        }, 2);
                    }
                    for (UUID u : Storage.mdc.keySet()) {
                        if (u == null || u.equals(p.getUniqueId())) continue;
                        // Delete-confirm menus follow the same rule as the option menus: same mob
                        // name, stored page pair, new values, and a two-tick delay.
                        Triple<MobsOptionUI.MobDeleteConfirm, Pair<Integer, Integer>, String> triple = Storage.mdc.getOrDefault(u, new Triple<>());
                        if (triple == null || !triple.getThird().equalsIgnoreCase(internalName)) continue;
                        Player viewer = Bukkit.getPlayer(u);
                        Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
                            @Override
                            public void run() {
                                viewer.openInventory(new MobsOptionUI.MobDeleteConfirm(viewer, triple.getSecond().getKey(), triple.getSecond().getValue(), triple.getThird(), new Triple<>(mobsAttr.getFirst(), mobsAttr.getSecond(), mobsAttr.getThird())).getInventory());
                            }
                        }, 2);
                    }

                    // Notify other players allowed to modify mobs
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        // The player who saved receives no notice; every other online player with
                        // any of the three permissions gets the summary.
                        if (pl == null || pl.getUniqueId().equals(p.getUniqueId())) continue;
                        if (pl.hasPermission("fishing.mythicmob.modify") || pl.hasPermission("fishing.mythicmob.*") || pl.hasPermission("fishing.*")) {
                            StringUtils.message(pl, "• &eMythic mob's attributes have been modified by &b" + p.getName());
                            StringUtils.message(pl, " ► Internal name: &6" + internalName);
                            // Only changed attributes are listed. A rise is shown in green with an
                            // explicit plus, and a fall in red, where the number already carries
                            // its minus sign. A level going from 3 to 5 reads "3 → 5 (+2)".
                            if (modChance != 0) {
                                if (modChance > 0) StringUtils.message(pl, " ► Spawn chance: &7" + oldChance + " &f→ &a" + currentChance + " &f(&a+" + modChance + "&f)");
                                else StringUtils.message(pl, " ► Spawn chance: &7" + oldChance + " &f→ &c" + currentChance + " &f(&c" + modChance + "&f)");
                            }
                            if (modAmount != 0) {
                                if (modAmount > 0) StringUtils.message(pl, " ► Spawn amount: &7" + oldAmount + " &f→ &a" + currentAmount + " &f(&a+" + modAmount + "&f)");
                                else StringUtils.message(pl, " ► Spawn amount: &7" + oldAmount + " &f→ &c" + currentAmount + " &f(&c" + modAmount + "&f)");
                            }
                            if (modLevel != 0) {
                                if (modLevel > 0) StringUtils.message(pl, " ► Mob level: &7" + oldLevel + " &f→ &a" + currentLevel + " &f(&a+" + modLevel + "&f)");
                                else StringUtils.message(pl, " ► Mob level: &7" + oldLevel + " &f→ &c" + currentLevel + " &f(&c" + modLevel + "&f)");
                            }
                        }
                    }
                }
            });
        }

        MythicMob mob = MythicMobs.inst().getMobManager().getMythicMob(internalName);
        // Spawn egg material is derived from the entity type name, for example "zombie" gives
        // ZOMBIE_SPAWN_EGG; a type with no spawn egg shows as a spawner. getMythicMob must find
        // internalName for mob to be usable.
        Material egg = Material.matchMaterial(mob.getEntityType().toUpperCase() + "_SPAWN_EGG");
        ItemStack item = new ItemStack(egg != null ? egg : Material.SPAWNER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(mob.getDisplayName().get());
        List<String> lore = new ArrayList<>();
        lore.add("§f• Registry name: §6" + internalName);
        lore.add("§bAtributes can be modified:");
        // An unchanged attribute shows its current value, while a changed one shows saved value,
        // new value and difference. An unchanged amount or level above 1 is shown as a range: an
        // amount of 4 reads "[1-4]", an amount of 1 reads just "1".
        if (modChance == 0) lore.add("§f• Spawn chance: §d" + mobsAttr.getFirst() + " §7§o(current)");
        else if (modChance > 0) lore.add("§f• Spawn chance: §7" + oldChance + " §f→ §a" + currentChance + " §f(§a+" + modChance + "§f)");
        else lore.add("§f• Spawn chance: §7" + oldChance + " §f→ §c" + currentChance + " §f(§c" + modChance + "§f)");

        if (modAmount == 0) lore.add("§f• Spawn amount: §d" + (mobsAttr.getSecond() > 1 ? "[1-" + mobsAttr.getSecond() + "]" : mobsAttr.getSecond()) + " §7§o(current)");
        else if (modAmount > 0) lore.add("§f• Spawn amount: §7" + oldAmount + " §f→ §a" + currentAmount + " §f(§a+" + modAmount + "§f)");
        else lore.add("§f• Spawn amount: §7" + oldAmount + "§f→ §c" + currentAmount + " §f(§c" + modAmount + "§f)");

        if (modLevel == 0) lore.add("§f• Mob level: §9" + (mobsAttr.getThird() > 1 ? "[1-" + mobsAttr.getThird() + "]" : mobsAttr.getThird()) + " §7§o(current)");
        else if (modLevel > 0) lore.add("§f• Mob level: §7" + oldLevel + " §f→ §a" + currentLevel + " §f(§a+" + modLevel + "§f)");
        else lore.add("§f• Mob level: §7" + oldLevel + " §f→ §c" + currentLevel + " §f(§c" + modLevel + "§f)");

        meta.setLore(lore);
        item.setItemMeta(meta);
        // Slot 13 shows the mob preview built above; clicking it does nothing.
        setItem(13, new UIItemStack(item) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        /* --------------------------
        Chance
         ------------------------- */
        setItem(22, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§6§lSpawn Chance").setTexture("67d6be1dca5352a5693e29ea35d806b2a27c4a97b64eebbf632c998d5948f1c4")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        // Chance row: label in slot 22, decreases of 0.1, 1 and 10 in slots 21, 20 and 19, and
        // increases of 0.1, 1 and 10 in slots 23, 24 and 25. The amount and level rows below
        // follow the same pattern around slots 31 and 40.
        setItem(23, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lChance +0.1%", "§f• Increase §6spawn chance §fby §a0.1%").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // The check is for exactly 100, using the rounded chance captured when this menu
                // was built.
                if (currentChance == 100) return;
                // A 0.1 step is rounded after adding, so repeated steps stay on tenths. The menu
                // is then rebuilt from the changed Triple to refresh the lore and the bounds.
                mobsAttr.setFirst(StringUtils.roundDouble(currentChance + 0.1));
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(24, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lChance +1%", "§f• Increase §6spawn chance §fby §a1%").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentChance == 100) return;
                // Chances above 98.9 are clamped to 100 instead of stepping past it: 99.5 becomes
                // 100, while 98.0 becomes 99.0.
                if (currentChance > 98.9) {
                    mobsAttr.setFirst(100.0);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setFirst(currentChance + 1);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(25, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lChance +10%", "§f• Increase §6spawn chance §fby §a10%").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentChance == 100) return;
                // Chances above 89.9 are clamped to 100: 95.0 becomes 100, 85.0 becomes 95.0.
                if (currentChance > 89.9) {
                    mobsAttr.setFirst(100.0);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setFirst(currentChance + 10);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(21, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lChance -0.1%", "§f• Decrease §6spawn chance §fby §c0.1%").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // The 0.1 step stops only at exactly 0, unlike the larger decrease buttons, which
                // stop at 0.1.
                if (currentChance == 0) return;
                mobsAttr.setFirst(StringUtils.roundDouble(currentChance - 0.1));
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(20, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lChance -1%", "§f• Decrease §6spawn chance §fby §c1%").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // At 0.1 or below the larger decreases do nothing.
                if (currentChance <= 0.1) return;
                // Below 1.1 the chance is clamped to 0.1: 0.8 becomes 0.1, while 3.0 becomes 2.0.
                if (currentChance < 1.1) {
                    mobsAttr.setFirst(0.1);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setFirst(currentChance - 1);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(19, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lChance -10%", "§f• Decrease §6spawn chance §fby §c10%").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentChance <= 0.1) return;
                // Below 10.1 the chance is clamped to 0.1: 7.5 becomes 0.1, while 25.0 becomes
                // 15.0.
                if (currentChance < 10.1) {
                    mobsAttr.setFirst(0.1);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setFirst(currentChance - 10);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        /* --------------------------
        Amount
         ------------------------- */
        setItem(31, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§9§lSpawn Amount").setTexture("a517b4829b83192bd72711277a8efc4196711e4180c22b3e2b8166bea1a9de19")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        setItem(32, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lAmount +1", "§f• Increase §9spawn amount §fby §a1").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Amount stays in the range 1 to maxSpawnAmount. At the limit this button does
                // nothing.
                if (currentAmount == maxSpawnAmount) return;
                mobsAttr.setSecond(currentAmount + 1);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(33, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lAmount +2", "§f• Increase §9spawn amount §fby §a2").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == maxSpawnAmount) return;
                // When fewer than 2 steps remain, the amount is clamped to the limit: with the
                // default 64, an amount of 63 becomes 64.
                if (maxSpawnAmount - currentAmount < 2) {
                    mobsAttr.setSecond(maxSpawnAmount);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setSecond(currentAmount + 2);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(34, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lAmount +5", "§f• Increase §9spawn amount §fby §a5").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == maxSpawnAmount) return;
                // When fewer than 5 steps remain, the amount is clamped: with the default 64, an
                // amount of 61 becomes 64, and 50 becomes 55.
                if (maxSpawnAmount - currentAmount < 5) {
                    mobsAttr.setSecond(maxSpawnAmount);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setSecond(currentAmount + 5);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(30, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lAmount -1", "§f• Decrease §9spawn amount §fby §c1").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Amount 1 is the floor.
                if (currentAmount == 1) return;
                mobsAttr.setSecond(currentAmount - 1);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(29, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lAmount -2", "§f• Decrease §9spawn amount §fby §c2").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentAmount == 1) return;
                // An amount of 2 would fall below 1, so it is set to 1; an amount of 3 becomes 1
                // through the normal subtraction.
                if (currentAmount < 3) {
                    mobsAttr.setSecond(1);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setSecond(currentAmount - 2);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(28, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lAmount -5", "§f• Decrease §9spawn amount §fby §c5").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
             @Override
            public void onClick(InventoryClickEvent e) {
                 e.setCancelled(true);
                 if (currentAmount == 1) return;
                 // Amounts below 6 are set to 1: an amount of 4 becomes 1, and 10 becomes 5.
                 if (currentAmount < 6) {
                     mobsAttr.setSecond(1);
                     p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                     return;
                 }
                 mobsAttr.setSecond(currentAmount - 5);
                 p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
             }
        });

        /* --------------------------
        Level
         ------------------------- */
        setItem(40, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§d§lMob Level").setTexture("206bc417e3c06b22735d539f9c6c8fd7c1efd19236e2c381534051d9d6bee804")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
            }
        });

        setItem(41, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lLevel +1", "§f• Increase &dmob level §fby §a1").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Level stays in the range 1 to maxLevelLimit. At the limit this button does
                // nothing.
                if (currentLevel == maxLevelLimit) return;
                mobsAttr.setThird(currentLevel + 1);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(42, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lLevel +2", "§f• Increase &dmob level §fby §a2").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentLevel == maxLevelLimit) return;
                // When fewer than 2 levels remain, the level is clamped to the limit: with the
                // default 30, level 29 becomes 30.
                if (maxLevelLimit - currentLevel < 2) {
                    mobsAttr.setThird(maxLevelLimit);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setThird(currentLevel + 2);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(43, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§a§lLevel +5", "§f• Increase §dmob level §fby §a5").setTexture("5ff31431d64587ff6ef98c0675810681f8c13bf96f51d9cb07ed7852b2ffd1")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentLevel == maxLevelLimit) return;
                // When fewer than 5 levels remain, the level is clamped: with the default 30,
                // level 28 becomes 30, and 20 becomes 25.
                if (maxLevelLimit - currentLevel < 5) {
                    mobsAttr.setThird(maxLevelLimit);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setThird(currentLevel + 5);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(39, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lLevel -1", "§f• Decrease §dmob level §fby §c1").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                // Level 1 is the floor.
                if (currentLevel == 1) return;
                mobsAttr.setThird(currentLevel - 1);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(38, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lLevel -2", "§f• Decrease §dmob level §fby §c2").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentLevel == 1) return;
                // Level 2 would fall below 1, so it is set to 1; level 4 becomes 2.
                if (currentLevel < 3) {
                    mobsAttr.setThird(1);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setThird(currentLevel - 2);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });

        setItem(37, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§c§lLevel -5", "§f• Decrease §dmob level §fby §c5").setTexture("4e4b8b8d2362c864e062301487d94d3272a6b570afbf80c2c5b148c954579d46")) {
            @Override
            public void onClick(InventoryClickEvent e) {
                e.setCancelled(true);
                if (currentLevel == 1) return;
                // Levels below 6 become 1: 5 becomes 1.
                if (currentLevel < 6) {
                    mobsAttr.setThird(1);
                    p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
                    return;
                }
                mobsAttr.setThird(currentLevel - 5);
                p.openInventory(new MobsEditorUI(p, page, currentPage, internalName, mobsAttr).getInventory());
            }
        });
    }
}
