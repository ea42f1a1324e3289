/*
 * A 27-slot screen where a player places an item in slot 13 to replace the item stored under a
 * registry key. Opening the screen records it, with its key, starting item, attributes and page,
 * in Storage.iru under the player's UUID. Closing removes that entry and, unless isConfirm is set,
 * gives slot 13's contents back to the player. The green panes pass slot 13's item to
 * ReplaceConfirm, and the red panes go back to ItemsOptionUI. After either click, other players'
 * screens open on the same key are rebuilt two ticks later.
 */
package net.jallelia.fishingbonus.inventory;

import java.util.UUID;

import net.jallelia.fishingbonus.inventory.confirmation.ReplaceConfirm;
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

public class ItemsReplacementUI extends UI
{
   /**
    * Owner of this screen: the key into Storage.iru and the player who gets slot 13's item back or
    * is sent on by the buttons.
    */
   private Player p;
   /**
    * Registry name being edited; other screens are matched against it ignoring case.
    */
   private String key;
   /**
    * Page carried through so ItemsOptionUI and ReplaceConfirm can later return to the same place.
    */
   private int page;
   /**
    * Passed along unchanged to ItemsOptionUI and ReplaceConfirm, and stored in Storage.iru so
    * rebuilt screens keep it.
    */
   private Triple<String, Double, Integer> itemsAttr;
   /**
    * Item preloaded into slot 13; null leaves the slot as AIR, as for a fresh screen.
    */
   private ItemStack currentItem;
   /**
    * Set once slot 13's item has moved on (to ReplaceConfirm or into a rebuilt screen), so closing
    * this screen does not hand it back as well.
    */
   public boolean isConfirm = false;
   /**
    * Resolved once when the class is loaded by looking the plugin up by name; used only for the
    * no-permission message.
    */
   public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
   
   @Override
   public void onOpen(InventoryOpenEvent e)
   {
      // One entry per player UUID, so a newer screen for the same player replaces the older entry.
      // The stored item is the constructor's currentItem, but rebuilds read the live slot 13 from
      // the stored screen instead.
      Storage.iru.put(p.getUniqueId(), new Triple<>(this, new Triple<>(this.key, this.currentItem, this.itemsAttr), this.page));
   }
   
   @Override
   public void onClose(InventoryCloseEvent e)
   { 
      // Removed before the isConfirm check, so a confirmed screen still leaves the registry.
      Storage.iru.remove(this.p.getUniqueId()); 
      
      // Slot 13's item has moved on to ReplaceConfirm or a rebuilt screen. Returning it here as
      // well would give it out twice.
      if(isConfirm)
      {
         return;
      }
      
      ItemStack item = this.getInventory().getItem(13);
      if(item == null)
      {
         return;
      }
      // firstEmpty() returns -1 when no slot is free; the whole stack is then dropped at the
      // player's feet instead of being added.
      if(this.p.getInventory().firstEmpty() == -1)
      {
         this.p.getWorld().dropItem(this.p.getLocation(), item);
      }
      else
      {
         this.p.getInventory().addItem(item);
      }
      
   }
   
   public ItemsReplacementUI(final Player p, final String key, final int page, final Triple<String, Double, Integer> itemsAttr, final ItemStack currentItem)
   {
      // Three rows of nine; slot 13 is the centre of the middle row.
      super(27, "§lMODIFY ITEM");
      this.p = p;
      this.key = key;
      this.page = page;
      this.itemsAttr = itemsAttr;
      this.currentItem = currentItem;
      
      // Fill every slot with a click-cancelled pane first; the setItem calls below overwrite slots
      // 9 to 17 and 22.
      for(int i = 0; i < 27; i++)
      {
         this.setItem(i, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, " ")
         {               
            
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
            }
         });
      }
      
      // Help head at slot 22, directly under slot 13, the slot its lore points to.
      this.setItem(22, new UIItemStack(new ItemBuilderUtils(Material.PLAYER_HEAD, "§e§lHOW TO CHANGE ITEM?", "§f• Place your item into slot above.", "§f• Click to §agreen glass pane §fto set.", "§f• Click to §cred glass pane §fto exit.").setTexture("fe5653187521d752a91b163a62d587d2bce65c869ca996825271f6b4539cf2f"))
      {       
         
         @Override
         public void onClick(InventoryClickEvent e)
         {
            e.setCancelled(true);
         }
      });
      
      // Null gives an empty slot 13; otherwise the slot starts with the item carried over from a
      // rebuilt screen.
      if(currentItem == null)
      {
         this.setItem(13, new UIItemStack(Material.AIR)
         {
            
            @Override
            public void onClose(InventoryCloseEvent e)
            {
               // Same return logic as the screen's onClose: nothing happens for a null or AIR
               // slot, or when isConfirm is set.
               if(ItemsReplacementUI.this.getInventory().getItem(13) != null && ItemsReplacementUI.this.getInventory().getItem(13).getType() != Material.AIR)
               {
                  if(ItemsReplacementUI.this.isConfirm)
                  {
                     return;
                  }
                  
                  if(p.getInventory().firstEmpty() == -1)
                  {
                     p.getWorld().dropItem(p.getLocation(), ItemsReplacementUI.this.getInventory().getItem(13));
                  }
                  else
                  {
                     p.getInventory().addItem(ItemsReplacementUI.this.getInventory().getItem(13));
                  }
               }
            }
         });
      }
      else
      {
         this.setItem(13, new UIItemStack(currentItem)
         {
            @Override
            public void onClose(InventoryCloseEvent e)
            {
               if(ItemsReplacementUI.this.getInventory().getItem(13) != null && ItemsReplacementUI.this.getInventory().getItem(13).getType() != Material.AIR)
               {
                  if(ItemsReplacementUI.this.isConfirm)
                  {
                     return;
                  }
                  
                  if(p.getInventory().firstEmpty() == -1)
                  {
                     p.getWorld().dropItem(p.getLocation(), ItemsReplacementUI.this.getInventory().getItem(13));
                  }
                  else
                  {
                     p.getInventory().addItem(ItemsReplacementUI.this.getInventory().getItem(13));
                  }
               }
            }
         });
      }
      
      // Slots 9 to 12 inclusive, the four panes left of slot 13; the green panes use 14 to 17 on
      // the right.
      for(int i = 9; i < 12+1; i++)
      {
         this.setItem(i, new UIItemStack(new ItemBuilderUtils(Material.RED_STAINED_GLASS_PANE, "§c§l<< EXIT", "§f• Click to return to §6items option"))
         {
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
               // Any one of the three permissions is enough.
               if(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))
               {
                  // A new Triple is built from the three attribute values rather than passing
                  // itemsAttr itself.
                  p.openInventory(new ItemsOptionUI(p, key, page, new Triple<>(itemsAttr.getFirst(), itemsAttr.getSecond(), itemsAttr.getThird())).getInventory());
                  p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                  // Rebuild every other player's replacement screen on the same key, ignoring
                  // case; the clicking player is skipped.
                  for(UUID u : Storage.iru.keySet())
                  {
                     if(u == null || u.equals(p.getUniqueId()))
                     {
                        continue;
                     }
                     Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru.get(u);
                     if(triple == null)
                     {
                        continue;
                     }
                     final Player viewer = Bukkit.getPlayer(u);
                     if(triple.getSecond().getFirst().equalsIgnoreCase(key))
                     {
                        // Runs two ticks later. Setting isConfirm first stops the old screen's
                        // close handlers from returning slot 13's item, since that item goes into
                        // the new screen.
                        Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable()
                        {                           
                           @Override
                           public void run()
                           {
                              // Slot 13 is read when the task runs, so whatever the viewer has
                              // placed by then carries into the rebuilt screen, not back to them.
                              triple.getFirst().isConfirm = true;
                              viewer.openInventory(new ItemsReplacementUI(viewer, triple.getSecond().getFirst(), triple.getThird(), triple.getSecond().getThird(), triple.getFirst().getInventory().getItem(13)).getInventory());
                              
                           }
                        }, 2);
                     }
                  }
                  
                  // ItemsOptionUI screens on the same key are reopened too, from their stored key,
                  // page and attributes.
                  if(Storage.iou.size() > 0)
                  {
                     for(UUID u : Storage.iou.keySet())
                     {
                        if(u == null || u.equals(p.getUniqueId()))
                        {
                           continue;
                        }
                        Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(u);
                        if(triple == null)
                        {
                           continue;
                        }
                        if(triple.getSecond().getKey().equalsIgnoreCase(key))
                        {
                           final Player editor = Bukkit.getPlayer(u);
                           Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable()
                           {                              
                              @Override
                              public void run()
                              {
                                 editor.openInventory(new ItemsOptionUI(editor, 
                                                                        triple.getSecond().getKey(), 
                                                                        triple.getThird(), 
                                                                        triple.getSecond().getValue()).getInventory());
                                 
                              }
                              
                           }, 2);
                        }
                     }
                  }
                  return;
               }
               // Without any of the three permissions the screen closes, which returns slot 13's
               // item, and %perm% in the message is filled in.
               p.closeInventory();
               StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%")
                       .replaceAll("%perm%", "fishing.item.modify"));
            }
         });
      }
      
      for(int i = 14; i < 17+1; i++)
      {
         this.setItem(i, new UIItemStack(new ItemBuilderUtils(Material.LIME_STAINED_GLASS_PANE, "§a§lSET NEW ITEM >>", "§f• Set new item for registry name §6" + key))
         {            
            
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
               // An empty or AIR slot 13 makes the green pane do nothing.
               if(ItemsReplacementUI.this.getInventory().getItem(13) == null || ItemsReplacementUI.this.getInventory().getItem(13).getType() == Material.AIR)
               {
                  return;
               }
               
               // Set before opening ReplaceConfirm because that closes this screen and fires its
               // close handler. With the flag set, the handler leaves slot 13's item for the
               // confirm screen instead of also giving it back.
               isConfirm = true;
               // ReplaceConfirm receives the stack sitting in slot 13 at click time.
               p.openInventory(new ReplaceConfirm(p, key, page, itemsAttr, ItemsReplacementUI.this.getInventory().getItem(13)).getInventory());
               
               // Only replacement screens are rebuilt here; ItemsOptionUI viewers are left as they
               // are, unlike the red-pane path.
               for(UUID u : Storage.iru.keySet())
               {
                  if(u == null || u.equals(p.getUniqueId()))
                  {
                     continue;
                  }
                  Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru.get(u);
                  if(triple == null)
                  {
                     continue;
                  }
                  
                  final Player viewer = Bukkit.getPlayer(u);
                  
                  if(triple.getSecond().getFirst().equalsIgnoreCase(key))
                  {
                     Bukkit.getScheduler().runTaskLater(Bukkit.getPluginManager().getPlugin("FishingBonus"), new Runnable()
                     {                        
                        @Override
                        public void run()
                        {
                           triple.getFirst().isConfirm = true;
                           viewer.openInventory(new ItemsReplacementUI(viewer, triple.getSecond().getFirst(), triple.getThird(), triple.getSecond().getThird(), triple.getFirst().getInventory().getItem(13)).getInventory());
                        }                        
                        
                     }, 2);
                  }
               }
            }
         });
      }
   }
}
