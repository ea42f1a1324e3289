/*
 * Shows a 27-slot confirmation screen with a stored fishing drop, rebuilt from the base64 string
 * in itemsAttr, above a candidate replacement stack, and lets the viewer either return to the
 * replacement screen or confirm. Opening registers the screen in Storage.rc under the viewer's
 * UUID and closing removes it. Unless dropItem has been lowered, closing hands the candidate back
 * two ticks later. Confirming writes the candidate into Storage.itemList under the registry key,
 * then reopens or moves every other player whose tracked menu concerns the same key, and finally
 * sends the viewer to the option screen.
 */
package net.jallelia.fishingbonus.inventory.confirmation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.FishingBonus;
import net.jallelia.fishingbonus.inventory.ItemsBrowserUI;
import net.jallelia.fishingbonus.inventory.ItemsEditorUI;
import net.jallelia.fishingbonus.inventory.ItemsOptionUI;
import net.jallelia.fishingbonus.inventory.ItemsReplacementUI;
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

public class ReplaceConfirm extends UI {
	/**
	 * The viewer; the buttons and the close handler act on this player rather than on the clicker
	 * reported by the event.
	 */
	private Player p;
	/**
	 * Registry name of the drop; other players' menus are matched against it ignoring case.
	 */
	private String key;
	/**
	 * Browser page the viewer came from, carried into every screen opened from here.
	 */
	private int page;
	/**
	 * Candidate stack waiting to replace the stored one; the close handler gives it back unless
	 * dropItem has been lowered.
	 */
	private  ItemStack currentItem;
	/**
	 * Stored drop as (base64 item, drop chance, maximum amount). Confirm overwrites the first and
	 * third values in place, so any other holder of this same object sees the change.
	 */
	private Triple<String, Double, Integer> itemsAttr; 
	/**
	 * Lowered once the pending item has moved on (back to the replacement screen, into a rebuilt
	 * screen or into storage), so the close handler does not hand it back as well.
	 */
	public boolean dropItem = true;
	/**
	 * Resolved once when the class loads, through the plugin manager; every lookup below supplies
	 * its own default for a missing key.
	 */
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
    @Override
    public void onOpen(InventoryOpenEvent e) {
    	// Registers this screen so that a return or confirm by another player on the same key can
    	// find it; the entry holds this instance, (key, candidate, attributes) and the page.
    	Storage.rc.put(p.getUniqueId(),
    			new Triple<>(this, new Triple<>(key, currentItem, itemsAttr), page));
    }

    @Override
    public void onClose(InventoryCloseEvent e) {
    	
    	// Unregistered before any other check, so later broadcasts stop targeting this screen even
    	// when no item is given back.
    	Storage.rc.remove(p.getUniqueId());
    	if(!dropItem) return;
    	
    	if(currentItem == null) return;
    	
    	// Give the pending item back to the player, or drop it if the inventory is full
    	Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager()
        		.getPlugin("FishingBonus"), new Runnable() {

					@Override
					public void run() {
						// Checked again because switching screens runs this close handler before
						// the button code lowers dropItem; the return button, for example, opens
						// the replacement screen and only then sets dropItem to false, so the flag
						// is already false when this task runs two ticks later.
						if(!dropItem) return;
						// firstEmpty returns -1 when no slot is empty; a partly filled matching
						// stack is not considered, so in that case the item is dropped at the
						// player's feet.
						if(p.getInventory().firstEmpty() == -1) {
							p.getWorld().dropItem(p.getLocation(), currentItem);
						} else {
							p.getInventory().addItem(currentItem);
						}
						
					}
        	
        }, 2L);
    }

    public ReplaceConfirm(Player p, String key, int page, Triple<String, Double, Integer> itemsAttr,
			ItemStack currentItem) {
        // Three rows of nine: the stored item sits at 4, return buttons at 9 to 12, a head at 13,
        // confirm buttons at 14 to 17 and the candidate at 22.
        super(27, "§lMODIFY ITEM CONFIRM");
        
        this.p = p;
        this.key = key;
        this.page = page;
        this.currentItem = currentItem;
        this.itemsAttr = itemsAttr;
        // Every slot starts as a filler pane that cancels clicks; the later setItem calls
        // overwrite the button and item slots.
        for (int i = 0; i < 27; i++) {
            setItem(i, new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ") {

                public void onClick(InventoryClickEvent e) {
                    e.setCancelled(true);
                }
            });
        }
        
        // Display copy of the stored drop decoded from its base64 form; the decoration below is
        // applied only to this copy, not to the stored string.
        ItemStack item = ItemWrapper.fromBase64(itemsAttr.getFirst());
        ItemMeta meta = item.getItemMeta();
        // The configured name colour is prefixed to the custom name, or to the formatted item name
        // when no custom name is set.
        if(!meta.hasDisplayName()) {
        	meta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + StringUtils.formatItemName(item));
        } else {
        	meta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + meta.getDisplayName());
        }
        List<String> newLore = new ArrayList<>();
        // Existing lore does not survive: the list is cleared after copying, so only the two
        // notice lines remain ahead of the stats.
        if(meta.hasLore()) {
        	List<String> oldLore = meta.getLore();
        	for(String s : oldLore) {
        		if(newLore.contains(s)) continue;
        		newLore.add(s);
        	}
        	
        	newLore.clear();
        	
        	newLore.add("§7§oItem lore have been hidden");
        	newLore.add("§7§oTo avoid lore's length is too long");
        }
        // The chance is rounded to one decimal with HALF_UP, so a stored 7.25 shows as 7.3.
        newLore.add(config.getString("items.dropChance", "&f• Drop chance: &a%percent%").replaceAll("%percent%", ""+new BigDecimal(itemsAttr.getSecond()).setScale(1, RoundingMode.HALF_UP).doubleValue()));
        // A maximum above one is shown as a range, so 5 becomes [1-5]; one or less is shown as the
        // plain number.
        if(itemsAttr.getThird() > 1) {
        	newLore.add(config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", "[1-"+itemsAttr.getThird()+"]"));
        } else {
        	newLore.add(config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", ""+itemsAttr.getThird()));
        }
        newLore.add(config.getString("items.registryName", "&f• Registry name: &6%regName%").replaceAll("%regName%", key));
        
        // Turns & colour codes into section signs and skips lines that repeat after the
        // conversion, keeping first occurrences in their order.
        List<String> tempLore = new ArrayList<>();
        for(String s : newLore) {
        	s = s.replaceAll("&", "§");
        	if(tempLore.contains(s)) continue;
        	tempLore.add(s);
        }
        
        meta.setLore(tempLore);
        item.setItemMeta(meta);
        // The shown stack size equals the maximum drop amount.
        item.setAmount(itemsAttr.getThird());
        
        // The candidate gets the same name and lore treatment, but the decorated meta is set only
        // on this clone, and the clone keeps the candidate's own stack size.
        ItemStack newItem = currentItem.clone();
        ItemMeta newItemMeta = currentItem.getItemMeta();
        if(!newItemMeta.hasDisplayName()) {
        	newItemMeta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + StringUtils.formatItemName(currentItem));
        } else {
        	newItemMeta.setDisplayName(StringUtils.color(config.getString("items.nameColor", "&r&e&l")) + newItemMeta.getDisplayName());
        }
        List<String> newItemLore = new ArrayList<>();
        if(newItemMeta.hasLore()) {
        	List<String> oldLore = newItemMeta.getLore();
        	for(String s : oldLore) {
        		if(newItemLore.contains(s)) continue;
        		newItemLore.add(s);
        	}
        	
        	newItemLore.clear();
        	newItemLore.add("§7§oItem lore have been hidden");
        	newItemLore.add("§7§oTo avoid lore's length is too long");

        }   	
        // These lines show the stored drop's chance and amount, not the candidate's stack size,
        // even though confirm later stores that stack size as the new amount.
        newItemLore.add(config.getString("items.dropChance", "&f• Drop chance: &a%percent%").replaceAll("%percent%", ""+new BigDecimal(itemsAttr.getSecond()).setScale(1, RoundingMode.HALF_UP).doubleValue()));
        if(itemsAttr.getThird() > 1) {
        	newItemLore.add(config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", "[1-"+itemsAttr.getThird()+"]"));
        } else {
        	newItemLore.add(config.getString("items.dropAmount", "&f• Drop amount: &a%amount%").replaceAll("%amount%", ""+itemsAttr.getThird()));
        }
        newItemLore.add(config.getString("items.registryName", "&f• Registry name: &6%regName%").replaceAll("%regName%", key));
        
        List<String> newItemTempLore = new ArrayList<>();
        for(String s : newItemLore) {
        	s = s.replaceAll("&", "§");
        	if(newItemTempLore.contains(s)) continue;
        	newItemTempLore.add(s);
        }
                
        newItemMeta.setLore(newItemTempLore);
        newItem.setItemMeta(newItemMeta);
        
        setItem(4, new UIItemStack(item) {
        	public void onClick(InventoryClickEvent e) {
        		e.setCancelled(true);
        	}
        });
        // Decorative head between the two items; its clicks are cancelled like all the others.
        setItem(13, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, " ")
        		.setTexture("6b29eceef3ddb14f906dbd4fa41d63f3d7d4537871cee4315c59e76ebc5f85")) {
        	public void onClick(InventoryClickEvent e) {
        		e.setCancelled(true);
        	}
        });
        setItem(22, new UIItemStack(newItem) {
        	public void onClick(InventoryClickEvent e) {
        		e.setCancelled(true);
        	}
        });
        // Slots 9 to 12 each carry the same return handler.
        for(int i = 9; i < 13; i++) {
        	setItem(i, new UIItemStack(new ItemBuilderUtils(Material.RED_STAINED_GLASS_PANE, "§c§l<< RETURN")) {
        		public void onClick(InventoryClickEvent e) {
        			e.setCancelled(true);
        			 // A player holding any one of the three nodes gets back to the replacement screen.
        			 // Anyone else is sent to the browser at the same page.
        			 if(!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
        				 // dropItem is still raised on this path, so the close handler's give-back
        				 // applies to the candidate.
        				 p.closeInventory();
        				 p.openInventory(new ItemsBrowserUI(p, page).getInventory());
        				 return;
        			 }
        			 // The replacement screen gets the same key, page, attributes and candidate,
        			 // so the player can choose again without losing the item.
        			 p.openInventory(new ItemsReplacementUI(p, key, page, itemsAttr, currentItem).getInventory());
        			 p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.0F);
        			 dropItem = false;
        			 // Refresh other players viewing the replacement menu for the same key
        			 for(UUID u : Storage.iru.keySet()) {
        				 if(u == null) continue;
        				 if(u.equals(p.getUniqueId())) continue;
        				 final Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru.get(u);
        				 if(triple == null) continue;
        				 final Player viewer = Bukkit.getPlayer(u);
        				 // Only other players' entries for the same key are handled. Each reopen
        				 // is delayed two ticks rather than run inside this click handler.
        				 if(!triple.getSecond().getFirst().equalsIgnoreCase(key)) continue;

        				 Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager()
         	            		.getPlugin("FishingBonus"), new Runnable() {
         						@Override
         						public void run() {
         							// isConfirm is raised on the old screen before it is replaced,
         							// and the fresh screen takes that screen's slot 13 item as its
         							// candidate.
         							triple.getFirst().isConfirm = true;
         							viewer.openInventory(new ItemsReplacementUI(viewer,
         									triple.getSecond().getFirst(), triple.getThird(),
         									triple.getSecond().getThird(), triple.getFirst().getInventory().getItem(13)).getInventory());
         						}
         	            	
         	            }, 2L);
        			 }
        			 
        			 // Other players on a confirm screen for the same key are rebuilt with their
        			 // own key, page, attributes and candidate. Their old screen's dropItem is
        			 // lowered first, so its close handler does not also return the candidate that
        			 // the new screen now holds.
        			 for(UUID u : Storage.rc.keySet()) {
        				 if(u == null) continue;
        				 if(u.equals(p.getUniqueId())) continue;
        				 final Triple<ReplaceConfirm, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.rc.get(u);
        				 if(triple == null) continue;
        				 final Player viewer = Bukkit.getPlayer(u);
        				 if(!triple.getSecond().getFirst().equalsIgnoreCase(key)) continue;

        				 Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager()
         	            		.getPlugin("FishingBonus"), new Runnable() {
         						@Override
         						public void run() {
         							triple.getFirst().dropItem = false;
         							viewer.openInventory(new ReplaceConfirm(viewer,
         									triple.getSecond().getFirst(), triple.getThird(),
         									triple.getSecond().getThird(), triple.getSecond().getSecond()).getInventory());
         						}
         	            	
         	            }, 2L);
        			 }
        			 
        			 for(Player pl : Bukkit.getOnlinePlayers()) {
        				 if(pl == null) continue;
        				 if(!pl.isOnline()) continue;
        				 if(pl.getUniqueId().equals(p.getUniqueId())) continue;
        				 if(pl.hasPermission("fishing.item.modify")) continue;
        				 if(pl.hasPermission("fishing.item.*")) continue;
        				 if(!pl.hasPermission("fishing.*")) continue;
        				 
        			 }
        			 

        		}
        	});
        }
        // Slots 14 to 17 each carry the same confirm handler.
        for(int i = 14; i < 18; i++) {
        	setItem(i, new UIItemStack(new ItemBuilderUtils(Material.GREEN_STAINED_GLASS_PANE, "§a§lCONFIRM >>", "§f• Are you sure about this?")) {
        		public void onClick(InventoryClickEvent e) {
        			e.setCancelled(true);
        			
        			// Same any-one-node rule as the return button. Anyone else only gets a
        			// message, and the item goes back through the normal close path.
        			if(!(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))) {
        				p.closeInventory();
        				StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%").replaceAll("%perm%", "fishing.item.modify"));
        				return;
        			}
        			// Mutates the shared attributes: the item becomes the candidate's base64, and
        			// the amount becomes the candidate's stack size, so a stack of 16 sets the
        			// maximum drop to 16. The chance is kept.
        			itemsAttr.setFirst(ItemWrapper.toBase64(currentItem));
        			itemsAttr.setThird(currentItem.getAmount());
        			// getOrDefault supplies an empty Triple for an unknown key, and only its first
        			// value is set here before it is stored.
        			Triple<Triple<String, Double, Integer>, UUID, String> attr = Storage.itemList.getOrDefault(key, new Triple<>());
        			attr.setFirst(new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird()));
        			Storage.itemList.put(key, attr);
        			// Records the viewer as being on the option screen for this key before the
        			// broadcasts below, which skip the viewer's own UUID.
        			Storage.iou.put(p.getUniqueId(), new Triple<>(new ItemsOptionUI(p, key, page, new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird())),
        					new Pair<>(key, new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird())), page));
        			
        			// Reopen every open menu that shows this item so it reflects the replacement
        			for(UUID u : Storage.itemStorage.keySet()) {
        				// Browser viewers are reopened at once at the page stored with their
        				// entry, without a delay, and this loop does not skip the confirming
        				// player.
        				final Player viewer = Bukkit.getPlayer(u);
        				if(!viewer.isOnline()) continue;
        				final Pair<ItemsBrowserUI, Integer> pair = Storage.itemStorage.get(u);
        				viewer.openInventory(new ItemsBrowserUI(viewer, pair.getValue()).getInventory());
        			}
        			
        			// Other option-screen viewers on the same key get a fresh option screen after
        			// two ticks, showing the candidate with the confirmed chance and amount.
        			if(Storage.iou.size() > 0) {
        				for(UUID u : Storage.iou.keySet()) {
        					if(u == null) continue;
        					if(u.equals(p.getUniqueId())) continue;
        					final Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
        					if(triple == null) continue;
        					if(!triple.getSecond().getKey().equalsIgnoreCase(key)) continue;
        					final Player editor = Bukkit.getPlayer(u);
        					Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager()
                	            		.getPlugin("FishingBonus"), new Runnable() {
        								@Override
        								public void run() {
        									editor.openInventory(new ItemsOptionUI(editor,
        											triple.getSecond().getKey(), triple.getThird(),
        											new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
        								}
                	            	
                	            }, 2L);
        				}
        			}
        			
        			
        			// Other editors on the same key keep their own pending chance and amount; only
        			// the item is swapped for the candidate.
        			for(UUID u : Storage.ieu.keySet()) {
        				if(u == null) continue;
        				if(u.equals(p.getUniqueId())) continue;
        				final Triple<ItemsEditorUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.ieu.get(u);
        				if(triple == null) continue;
    					if(!triple.getSecond().getKey().equalsIgnoreCase(key)) continue;
    					final Triple<String, Double, Integer> currentAttr = triple.getSecond().getValue();
    					final Player viewer = Bukkit.getPlayer(u);
        				Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(),
        	            	new Runnable() {
        							@Override
        							public void run() {
        								viewer.openInventory(new ItemsEditorUI(viewer, triple.getThird(), key,
        										new Triple<>(ItemWrapper.toBase64(currentItem), currentAttr.getSecond(), currentAttr.getThird())).getInventory());
        								
        							}	
        			            }, 2L);	
        				
        			}
        			
        			// Players in the middle of a rename have only their stored entry updated, not
        			// their screen; the entry is replaced with a fresh Triple carrying the
        			// candidate's base64.
        			for(UUID u : Storage.renameList.keySet()) {
        				if(u == null) continue;
        				if(u.equals(p.getUniqueId())) continue;
        				final Triple<String, Integer, Triple<String, Double, Integer>> triple = Storage.renameList.get(u);
        				if(triple == null) continue;
    					if(!triple.getFirst().equalsIgnoreCase(key)) continue;
    					triple.getThird().setFirst(ItemWrapper.toBase64(currentItem));
    					Storage.renameList.put(u, new Triple<>(triple.getFirst(), triple.getSecond(), new Triple<>(ItemWrapper.toBase64(currentItem), triple.getThird().getSecond(), triple.getThird().getThird())));
    					
        			}
        			// Other players still choosing a replacement for this key are moved to the
        			// option screen with the new data instead of being reopened on the replacement
        			// screen.
        			for(UUID u : Storage.iru.keySet()) {
       				 if(u == null) continue;
       				 if(u.equals(p.getUniqueId())) continue;
       				 final Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru.get(u);
       				 if(triple == null) continue;
       				 if(!triple.getSecond().getFirst().equalsIgnoreCase(key)) continue;
       				 final Player viewer = Bukkit.getPlayer(u);
     			
       				 Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager()
        	            		.getPlugin("FishingBonus"), new Runnable() {
						@Override
						public void run() {
							viewer.openInventory(new ItemsOptionUI(viewer, key, triple.getThird(),
									new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
						}
					}, 2L);
        				 
       			 	}
        			
        			// Other confirm screens for this key are also switched to the option screen.
        			// Unlike in the return path, their dropItem stays raised here, so their own
        			// close handler decides what happens to their candidate.
        			for(UUID u : Storage.rc.keySet()) {
       				 if(u == null) continue;
       				 if(u.equals(p.getUniqueId())) continue;
       				 final Triple<ReplaceConfirm, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.rc.get(u);
       				 if(triple == null) continue;
       				 if(!triple.getSecond().getFirst().equalsIgnoreCase(key)) continue;
       				 final Player viewer = Bukkit.getPlayer(u);

             		 Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(),
      	            	new Runnable() {
        						@Override
        						public void run() {
        							viewer.openInventory(new ItemsOptionUI(viewer,
        									key, triple.getThird(),
        									new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
        						}
               	            	
               	        }, 2L);
       			 	}
        			
       				// The viewer's own switch is delayed like the others. dropItem is lowered
       				// inside the task before the switch, so the candidate, now stored, is not also
       				// given back when this screen closes.
       				Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager()
        	        		.getPlugin("FishingBonus"), new Runnable() {
        				@Override
        				public void run() {
        					dropItem = false;
        					p.openInventory(new ItemsOptionUI(p, key, page, new Triple<>(ItemWrapper.toBase64(currentItem), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
        				}
        			}, 2L);
        			// The sound and the message go out right away, two ticks before the option
        			// screen opens.
        			p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0F, 1.0F);
        			// %item% is filled by a plain replace with the candidate's formatted name, and
        			// %regName% by replaceAll with the key.
        			StringUtils.message(p, config.getString("message.itemReplace", "• &aReplace item &b%item% &afor registry name &6%regName% &asuccess.").replace("%item%", StringUtils.formatItemName(currentItem)).replaceAll("%regName%", key));
        			
        			
        			
        		}
        	});
        }

	}

    
}
