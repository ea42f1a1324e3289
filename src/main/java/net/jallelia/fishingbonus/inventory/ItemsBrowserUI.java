/*
 * Builds a paged 54-slot chest menu that lists every registered bonus item from Storage.itemList,
 * with each item's drop chance and amount, and for holders of the modify permissions also its
 * registry name, creator and date. The constructor decodes each stored base64 stack and builds a
 * decorated display copy. It then orders the list by the current sort order and fills slots 0-44
 * with the current page's entries, while the bottom row holds the navigation, sort and placeholder
 * buttons. Every button cancels its click and acts by opening a new ItemsBrowserUI, MobsBrowserUI
 * or ItemsOptionUI, which carries the page and order forward. onOpen and onClose keep
 * Storage.itemStorage in step with the player who has a browser open, each acting one tick later.
 */
package net.jallelia.fishingbonus.inventory;

import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import net.jallelia.fishingbonus.FishingBonus;
import net.jallelia.fishingbonus.mobinventory.MobsBrowserUI;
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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemsBrowserUI extends UI
{
    /**
     * Content area: the first five rows, 45 slots. Its length is also the page size, so page n
     * shows list entries n*45 to n*45+44.
     */
    private int[] slots = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44 };
    /**
     * Bottom control row. Slot 45 is the sort button; 48, 49 and 50 are previous, page label and
     * next; 51 and 52 are editor placeholders; 53 is the mobs list. Any slot without a button
     * stays a black pane.
     */
    private int[] toolsBar = new int[] { 45, 46, 47, 48, 49, 50, 51, 52, 53 };
    /**
     * This browser's order: normal, sortZA, sort1 or sort100. The sort and page buttons hand it on
     * to the browser they open.
     */
    private String order;
    /**
     * Set while filling the page as soon as a content slot has no list entry left. That means this
     * is the last page, and the next-page button is then never added.
     */
    private boolean isMax = false;
    /**
     * The viewing player. The click handlers capture it to check permissions and to open the next
     * menu.
     */
    private Player p;
    /**
     * Plugin configuration. It supplies the name colour and the lore line templates, each with a
     * built-in default.
     */
    public FileConfiguration config;
    @Override
    public void onOpen(InventoryOpenEvent e)
    {
        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
            @Override
            public void run() {
                // Builds a fresh instance one tick after opening, in this browser's order, and
                // stores it with the page under the player's UUID.
                Storage.itemStorage.put(p.getUniqueId(), new Pair<>(new ItemsBrowserUI(p, page, order), page));
            }
        }, 1L);
        // Opening the browser discards any entry this player had in Storage.renameList; a player
        // without one returns here unchanged.
        if (!Storage.renameList.containsKey(p.getUniqueId())) return;
        Storage.renameList.remove(p.getUniqueId());
    }

    /**
     * Takes the player's entry out of Storage.itemStorage one tick after the close, with the same
     * delay as the put scheduled in onOpen.
     */
    @Override
    public void onClose(InventoryCloseEvent e) {
        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
            @Override
            public void run() {
                Storage.itemStorage.remove(p.getUniqueId());
            }
        }, 1L);
    }

    /**
     * Zero-based page index. For example, page 2 is labelled "Page 3" and its previous button
     * reads "Return to page 2".
     */
    private int page;
    /**
     * Starts in the "normal" order, which lists registry names A to Z.
     */
    public ItemsBrowserUI(final Player p, int page)
    {
        this(p, page, "normal");
    }

    public ItemsBrowserUI(final Player p, int page, String sortOrder)
    {
        super(54, "§lBROWSING BONUS ITEMS...");
        this.config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
        this.p = p;
        this.page = page;
        this.order = sortOrder;

        // Every content slot starts as a click-cancelling pane, so the player can neither take nor
        // place anything there. Later setItem calls on the same slot replace the pane.
        for (final int glass : slots) {
            setItem(glass, new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {
                @Override
                public void onClick(InventoryClickEvent e)
                {
                    e.setCancelled(true);
                }
            });
        }
        for (final int toolSlot : toolsBar) {
            setItem(toolSlot, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ") {
                @Override
                public void onClick(InventoryClickEvent e)
                {
                    e.setCancelled(true);
                }
            });
        }
        // Slot 53 opens the mythic mob list only when FishingBonus.hasMythicMob is set, passing
        // this browser's page along; otherwise it shows an inert barrier.
        if (FishingBonus.hasMythicMob) {
            setItem(53, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§b§lMobs List", "§f• Click to see mythic mob list.").setTexture("e85b6247e81016a94d854be5cb26baea7935f1bb3760cac8c381e70bf1fc6073")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                    p.openInventory(new MobsBrowserUI(p, 0, page).getInventory());
                }
            });
        } else {
            setItem(53, new UIItemStack(new ItemBuilderUtils(Material.BARRIER, "§b§lMobs List", "§f• §cRequire plugin §6MythicMobs")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
        }
        // Only players with one of these three permissions get the two placeholder buttons; their
        // clicks do nothing beyond cancelling.
        if (p.hasPermission("fishing.item.*") || p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.*")) {
            setItem(51, new UIItemStack(new ItemBuilderUtils(Material.WRITABLE_BOOK, "§c§lActivity Inspector", "§f• Check player's actions with bonus items", "§f• §6Actions that can be inspected:", "§f  - §3Change registry name", "§f  - §3Modify drop chance/amount", "§f  - §3Modify item", "§f  - §3Get item to inventory", "§f  - §3Delete item", "§a§l<<WILL BE AVAILABLE IN NEXT VERSION>>")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
            setItem(52, new UIItemStack(new ItemBuilderUtils(Material.COMPOSTER, "§e§lRecycle Bin", "§f• Store bonus items that have been §cdeleted §ffrom list.", "§f• You can §brestore §fitem back before it's expired.", "§f• Recycle bin will be cleared §fafter §6XX §fday(s).", "§a§l<<WILL BE AVAILABLE IN NEXT VERSION>>")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
        }
        // With no registered items the constructor stops here. Only the panes and buttons above
        // are shown: no page label, no sort button and no items.
        if (Storage.itemList.size() < 1) return;
        List<ItemStack> temp = new ArrayList<>();
        final HashMap<ItemStack, String> tempRegName = new HashMap<>();
        final HashMap<String, Triple<String, Double, Integer>> attrList = new HashMap<>();
        TreeMultimap<Double, String> chanceMap = TreeMultimap.create();
        // Copying the keys into a TreeSet walks registry names in ascending String order. That
        // sequence is the listing used for "normal" and, reversed, for sortZA.
        Iterator<String> i = new TreeSet<>(Storage.itemList.keySet()).iterator();
        while (i.hasNext()) {
            String key = i.next();
            if (key == null) continue;
            Triple<Triple<String, Double, Integer>, UUID, String> itemsAttr = Storage.itemList.get(key);
            if (itemsAttr == null) continue;
            // The stored triple's first part holds the base64 stack, the drop chance and the
            // maximum drop amount. Entries whose stack decodes to null or to air are left out of
            // the listing.
            ItemStack item = ItemWrapper.fromBase64(itemsAttr.getFirst().getFirst());
            if (item == null || item.getType() == Material.AIR) continue;
            // All decoration is done on a clone so that the decoded original stays undecorated for
            // attrList below.
            ItemStack clone = item.clone();
            ItemMeta meta = clone.getItemMeta();
            // Every display name gets the configured colour prefix; an unnamed item first gets a
            // name from StringUtils.formatItemName.
            if (!meta.hasDisplayName()) {
                meta.setDisplayName(StringUtils.color(this.config.getString("items.nameColor", "&r&e&l")) + StringUtils.formatItemName(clone));
            }
            else {
                meta.setDisplayName(StringUtils.color(this.config.getString("items.nameColor", "&r&e&l")) + meta.getDisplayName());
            }
            List<String> newLore = new ArrayList<>();
            // The item's own lore is never shown. Editors see a two-line note in its place, and
            // other players just get the drop lines.
            if (meta.hasLore()) {
                List<String> oldLore = meta.getLore();
                for (String s : oldLore) {
                    if (newLore.contains(s)) continue;
                    newLore.add(s);
                }
                newLore.clear();
                if (p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) {
                    newLore.add("§7§oItem lore have been hidden");
                    newLore.add("§7§oTo avoid lore's length is too long");
                }
            }
            if (p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) {
                newLore.add(this.config.getString("items.registryName", "&f• Registry name: &6%regName%").replaceAll("%regName%", key));
            }
            // The chance is rounded half-up to one decimal: 33.37 shows as 33.4, and 5 shows as
            // 5.0.
            newLore.add(this.config.getString("items.dropChance", "&f• Drop chance: &a%percent%").replaceAll("%percent%", new BigDecimal(itemsAttr.getFirst().getSecond()).setScale(1, RoundingMode.HALF_UP).doubleValue() +""));
            // An amount above 1 is shown as a range, so 3 becomes "[1-3]"; an amount of 1 or less
            // is shown as the bare number.
            if (itemsAttr.getFirst().getThird() > 1) {
                newLore.add(this.config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", "[1-" + itemsAttr.getFirst().getThird() + "]"));
            }
            else {
                newLore.add(this.config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", itemsAttr.getFirst().getThird() + ""));
            }
            if (p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) {
                // Editors also see the creator's name, looked up from the stored UUID, and the
                // stored date text. Either line is skipped if an identical line is already
                // present, and a hint line for the options menu follows.
                String creator = this.config.getString("items.creator", "&f• Creator: &b%player%").replaceAll("%player%", Bukkit.getOfflinePlayer(itemsAttr.getSecond()).getName());
                String date = this.config.getString("items.date", "&f• Date: &d%date%").replaceAll("%date%", itemsAttr.getThird());
                if (!newLore.contains(creator)) newLore.add(creator);
                if (!newLore.contains(date)) newLore.add(date);
                newLore.add(this.config.getString("items.itemProperties", "&f• Click to access &cItem Properties"));
            }
            final List<String> tempLore = new ArrayList<>();
            for (String s : newLore) {
                // Every line has & turned into § before the duplicate check. Two templates that
                // come out identical after this conversion therefore appear only once.
                s = s.replaceAll("&", "§");
                if (tempLore.contains(s)) continue;
                tempLore.add(s);
            }
            meta.setLore(tempLore);
            clone.setItemMeta(meta);
            // The stack count is set to the maximum drop amount, so the icon's number matches the
            // drop amount line.
            clone.setAmount(itemsAttr.getFirst().getThird());
            // ItemStack equality compares type, amount and meta. Without the editor-only registry
            // name line, two entries with the same item, chance and amount collapse into one, and
            // only the alphabetically first registry name is kept. The four collections are filled
            // together, so they stay aligned per entry.
            if (!temp.contains(clone)) {
                temp.add(clone);
                chanceMap.put(itemsAttr.getFirst().getSecond(), ItemWrapper.toBase64(clone));
                tempRegName.put(clone, key);
                Triple<String, Double, Integer> optionAttr = new Triple<>();
                // attrList keeps the base64 of the undecorated stack together with chance and
                // amount; this is what the options menu receives.
                optionAttr.setFirst(ItemWrapper.toBase64(item));
                optionAttr.setSecond(itemsAttr.getFirst().getSecond());
                optionAttr.setThird(itemsAttr.getFirst().getThird());
                attrList.put(key, optionAttr);
            }
        }
        // Page label in the middle of the control row, showing the one-based page number.
        setItem(49, new UIItemStack(new ItemBuilderUtils(Material.PAPER, "§ePage " + (this.page + 1))) {
            @Override
            public void onClick(InventoryClickEvent e)
            {
                e.setCancelled(true);
            }
        });
        // The previous button exists only from page 1 onward and reopens the browser one page back
        // in the same order.
        if (this.page > 0) {
            setItem(48, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e<< Previous page", "§f• Return to page " + this.page).setTexture("9945491898496b136ffaf82ed398a54568289a331015a64c843a39c0cbf357f7")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                    p.openInventory(new ItemsBrowserUI(p, page - 1, order).getInventory());
                }
            });
        }
        // The sort button cycles through the orders; editors also get the alphabetical ones
        if (p.hasPermission("fishing.*") || p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*")) {
            // Editor cycle: normal → sortZA → sort1 → sort100 → normal. Each button sets order and
            // opens a fresh browser on the same page, which rebuilds the listing.
            if (order.equalsIgnoreCase("normal")) {
                setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lSoft by Alphabet", "§f• Click to sort registry name from §9Z §fto §cA").setTexture("1fb31f03f263e3bd71fbe8d07fecac8675d166ae3c3f07918635865a1c3e4003")) {
                    @Override
                    public void onClick(InventoryClickEvent e)
                    {
                        e.setCancelled(true);
                        order = "sortZA";
                        p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                    }
                });
            }
            else if (order.equalsIgnoreCase("sortZA")) {
                // sortZA reverses the registry names, which were read in A-Z order above.
                Collections.reverse(temp);
                setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lSort by Drop Chance", "§f• Click to sort from §c1% §fto §9100%").setTexture("720f490807506d71fe0938b62108a484228363284df8805b9d14234361cedcaf")) {
                    @Override
                    public void onClick(InventoryClickEvent e)
                    {
                        e.setCancelled(true);
                        order = "sort1";
                        p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                    }
                });
            }
            else if (order.equalsIgnoreCase("sort1")) {
                // A TreeMultimap iterates its keys in ascending order and each key's values in
                // natural order. temp therefore becomes lowest chance first, with ties ordered by
                // base64 text, e.g. chances 1.0, 12.5, 100.0.
                chanceMap = sortByValue(chanceMap, true);
                temp.clear();
                temp = chanceMap.values().stream().map(a -> ItemWrapper.fromBase64(a)).collect(Collectors.toList());
                setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lSort by Drop Chance", "§f• Click to sort from §9100% §fto §c1%").setTexture("720f490807506d71fe0938b62108a484228363284df8805b9d14234361cedcaf")) {
                    @Override
                    public void onClick(InventoryClickEvent e)
                    {
                        e.setCancelled(true);
                        order = "sort100";
                        p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                    }
                });
            }
            else if (order.equalsIgnoreCase("sort100")) {
                chanceMap = sortByValue(chanceMap, true);
                temp.clear();
                temp = chanceMap.values().stream().map(a -> ItemWrapper.fromBase64(a)).collect(Collectors.toList());
                // Reversing the ascending-chance list puts the highest chance first.
                Collections.reverse(temp);
                setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§eSoft by Alphabet", "§f• Click to sort registry name from §cA §fto §9Z").setTexture("1fb31f03f263e3bd71fbe8d07fecac8675d166ae3c3f07918635865a1c3e4003")) {
                    @Override
                    public void onClick(InventoryClickEvent e)
                    {
                        e.setCancelled(true);
                        order = "normal";
                        p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                    }
                });
            }
        }
        else if (order.equalsIgnoreCase("normal")) {
            setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lSort by Drop Chance", "§f• Click to sort from §c1% §fto §9100%").setTexture("720f490807506d71fe0938b62108a484228363284df8805b9d14234361cedcaf")) {
                @Override
                public void onClick(InventoryClickEvent e)
                {
                    e.setCancelled(true);
                    order = "sort1";
                    p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                }
            });
        }
        else if (order.equalsIgnoreCase("sort1")) {
            // Rebuilds temp in ascending chance, as in the editor branch.
            chanceMap = sortByValue(chanceMap, true);
            temp.clear();
            temp = chanceMap.values().stream().map(a -> ItemWrapper.fromBase64(a)).collect(Collectors.toList());
            setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lSort by Drop Chance", "§f• Click to sort from §9100% §fto §c1%").setTexture("720f490807506d71fe0938b62108a484228363284df8805b9d14234361cedcaf")) {
                @Override
                public void onClick(InventoryClickEvent e)
                {
                    e.setCancelled(true);
                    order = "sort100";
                    p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                }
            });
        }
        else if (order.equalsIgnoreCase("sort100")) {
            chanceMap = sortByValue(chanceMap, true);
            temp.clear();
            temp = chanceMap.values().stream().map(a -> ItemWrapper.fromBase64(a)).collect(Collectors.toList());
            Collections.reverse(temp);
            // This button returns to "normal", which is the registry-name order read at the top.
            setItem(45, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lSort by Order", "§f• Click to sort by created order").setTexture("720f490807506d71fe0938b62108a484228363284df8805b9d14234361cedcaf")) {
                @Override
                public void onClick(InventoryClickEvent e)
                {
                    e.setCancelled(true);
                    order = "normal";
                    p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                }
            });
        }
        // Walks the list indexes that belong to this page. Page 2 covers indexes 90 to 134 and
        // places them in slots 0 to 44; index is always k minus page*45, because for page 0 both
        // sides of the ternary equal k.
        for (int k = page * this.slots.length; k < (page + 1) * this.slots.length; ++k) {
            int index = (page > 0) ? k - page * this.slots.length : k;
            // Past the end of the list the slot keeps a pane, and the page is marked as the last
            // one.
            if (k >= temp.size()) {
                setItem(this.slots[index], new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {
                    @Override
                    public void onClick(InventoryClickEvent e) {
                        e.setCancelled(true);
                    }
                });
                this.isMax = true;
            }
            else {
                final ItemStack display = temp.get(k);
                // A null entry leaves that slot's pane in place.
                if (display != null) {
                    setItem(this.slots[index], new UIItemStack(display) {
                        @Override
                        public void onClick(InventoryClickEvent e)
                        {
                            e.setCancelled(true);
                            // Only editors act on an item click; for everyone else the click is
                            // just cancelled.
                            if (p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*")) {
                                // The sorted orders rebuild temp by decoding base64, so this
                                // lookup relies on a decoded stack being equal to, and hashing
                                // like, the clone stored as key.
                                String regName = tempRegName.get(display);
                                // If the lookup fails, the browser is reopened on the same page
                                // and order, rebuilt from the current storage.
                                if (regName == null) {
                                    p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                                    return;
                                }
                                final Triple<String, Double, Integer> itemsAttr = attrList.get(regName);
                                if (itemsAttr == null) {
                                    p.openInventory(new ItemsBrowserUI(p, page, order).getInventory());
                                    return;
                                }
                                // Opens the options menu with a new triple built from the stored
                                // values, plus the current page.
                                p.openInventory(new ItemsOptionUI(p, regName, page, new Triple<>(itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
                                // Storage.iou maps each editor's UUID to their options menu, a
                                // pair of registry name and attributes, and an integer passed
                                // where the page goes. Names are matched case-insensitively, the
                                // clicking player is skipped, and each matching menu is rebuilt
                                // from that editor's own stored data two ticks later.
                                if (Storage.iou.size() > 0) {
                                    // Reopen the options UI for other players editing the same item
                                    for (final UUID u : Storage.iou.keySet()) {
                                        if (u == null || u.equals(p.getUniqueId())) continue;
                                        final Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
                                        if (triple == null) continue;
                                        if (!triple.getSecond().getKey().equalsIgnoreCase(regName)) continue;
                                        final Player editor = Bukkit.getPlayer(u);
                                        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable() {
                                            @Override
                                            public void run() {
                                                editor.openInventory(new ItemsOptionUI(editor, triple.getSecond().getKey(), triple.getThird(), triple.getSecond().getValue()).getInventory());
                                            }
                                        }, 2L);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
        // A page with any empty content slot is the last page, so it gets no next button.
        if (this.isMax) {
            return;
        }
        // This point is reached only when all 45 slots are filled, so temp holds at least
        // (page+1)*45 entries. The button appears only if there are more: with 45 items, page 0
        // gets none; with 46, it links to page 1.
        if (temp.size() > (page + 1) * this.slots.length) {
            setItem(50, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§eNext page >>", "§f• Go to page " + (page + 2)).setTexture("4ae29422db4047efdb9bac2cdae5a0719eb772fccc88a66d912320b343c341")) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                    if (isMax) {
                        return;
                    }
                    p.openInventory(new ItemsBrowserUI(p, page + 1, order).getInventory());
                }
            });
        }
    }

    /**
     * Copies map into a new TreeMultimap key by key, after sorting the keys and, when reverse is
     * set, reversing them. The TreeMultimap orders keys ascending and each key's values in natural
     * order itself, so the result iterates ascending either way. Repeated key-value pairs end up
     * as one entry.
     */
    public static <K extends Comparable<? super K>, V extends Comparable<? super V>> TreeMultimap<K, V> sortByValue(final Multimap<K, V> map, final boolean reverse) {
        List<K> key = new ArrayList<>(map.keySet());
        Collections.sort(key);
        if (reverse) {
            Collections.reverse(key);
        }
        TreeMultimap<K, V> mapping = TreeMultimap.create();
        for (K k : new LinkedList<>(key)) {
            Collection<V> values = map.get(k);
            for (V v : values) {
                mapping.put(k, v);
            }
        }
        return mapping;
    }
}
