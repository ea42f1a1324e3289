/*
 * A confirmation screen for deleting the item stored under a registry key. Opening records it in
 * Storage.dc under the player's UUID, and closing removes that entry. The red panes go back to
 * ItemsOptionUI. The green panes, with permission, remove the item and send the deleter to the
 * browser. They then reopen every tracked browser and move every other screen bound to the deleted
 * key back to the browser with a notice.
 */
package net.jallelia.fishingbonus.inventory.confirmation;

import java.util.ArrayList;
import java.util.UUID;

import net.jallelia.fishingbonus.inventory.ItemsBrowserUI;
import net.jallelia.fishingbonus.inventory.ItemsEditorUI;
import net.jallelia.fishingbonus.inventory.ItemsOptionUI;
import net.jallelia.fishingbonus.inventory.ItemsReplacementUI;
import net.jallelia.fishingbonus.storage.Storage;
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

public class DeleteConfirm extends UI
{
   /**
    * Column through slots 4, 13 and 22, drawn as a black bar between the red and green halves.
    */
   private int[] bar = new int[] {4, 13, 22};
   private Player p;
   private String key;
   private int page;
   private Triple<String, Double, Integer> itemsAttr;
   /**
    * Resolved once when the class is loaded; supplies the deletion and no-permission messages.
    */
   public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
   
   @Override
   public void onOpen(InventoryOpenEvent e)
   {
      // The page is stored so that a deletion from another player can send this viewer back to the
      // browser page they came from.
      Storage.dc.put(this.p.getUniqueId(), new Triple<>(this, new Pair<>(this.key, this.itemsAttr), this.page));
   }
   
   @Override
   public void onClose(InventoryCloseEvent e)
   { Storage.dc.remove(this.p.getUniqueId()); }
   
   public DeleteConfirm(final Player p, final String key, final int page, final Triple<String, Double, Integer> itemsAttr)
   {
      super(27, "§lDELETE ITEM CONFIRM");
      this.p = p;
      this.key = key;
      this.page = page;
      this.itemsAttr = itemsAttr;
      // Gray background first, then the bar, then the buttons; slot 13 keeps its bar pane because
      // the button loops skip it.
      for(int i = 0; i < 27; i++)
      {
         this.setItem(i, new UIItemStack(Material.GRAY_STAINED_GLASS_PANE, " ")
         {
            
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
            }
         });
      }
      
      for(int slot : this.bar)
      {
         this.setItem(slot, new UIItemStack(Material.BLACK_STAINED_GLASS_PANE, "")
         {            
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
            }
         });
      }
      for(int i = 9; i < 12+1; i++)
      {
         this.setItem(i, new UIItemStack(Material.RED_STAINED_GLASS_PANE, "§c§l<< RETURN")
         {
            
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
               // Going back needs no permission check, and the attributes pass on unchanged.
               p.openInventory(new ItemsOptionUI(p, key, page, itemsAttr).getInventory());
            }
         });
      }
      
      for(int i = 14; i < 17+1; i++)
      {
         this.setItem(i, new UIItemStack(Material.GREEN_STAINED_GLASS_PANE, "§a§lCONFIRM >>")
         {
            
            @Override
            public void onClick(InventoryClickEvent e)
            {
               e.setCancelled(true);
               // Any one of the three permissions is enough.
               if(p.hasPermission("fishing.item.modify") || p.hasPermission("fishing.item.*") || p.hasPermission("fishing.*"))
               {
                  // The item is removed before any browser is reopened below, so each rebuilt
                  // screen is created after the item is gone.
                  StringUtils.removeByName(key, p);
                  StringUtils.message(p, config.getString("message.remove", "• &aDeleted item with registry name &6%name% &asuccess.")
                          .replaceAll("%name%", key));
                  
                  p.playSound(p.getLocation(), Sound.BLOCK_BAMBOO_BREAK, 1.0f, 1.0f);
                  // The deleter lands on the browser at the page stored with this screen.
                  p.openInventory(new ItemsBrowserUI(p, page).getInventory());
                  // Every browser viewer is reopened at the page in their Storage.itemStorage
                  // entry, whatever key they had open.
                  if(Storage.itemStorage.size() > 0)
                  {
                     for(UUID uuid : Storage.itemStorage.keySet())
                     {
                        if(uuid == null)
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        Pair<ItemsBrowserUI, Integer> pair = Storage.itemStorage.get(uuid);
                        viewer.openInventory(new ItemsBrowserUI(viewer, pair.getValue()).getInventory());
                     }
                  }
                  // From here on, each screen tied to this key sends its player to the browser at
                  // the stored page with a notice. The key is compared as plain, case-sensitive
                  // text.
                  if(Storage.ieu.size() > 0)
                  {
                     // The key set is copied because reopening a player's screen can close a
                     // tracked screen whose close handler removes its map entry, as
                     // ItemsReplacementUI and this class do.
                     for(UUID uuid : new ArrayList<>(Storage.ieu.keySet()))
                     {
                        Triple<ItemsEditorUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.ieu.get(uuid);
                        if(triple == null)
                        {
                           continue;
                        }
                        // Only editor screens on the exact key are moved; others stay open.
                        if(!triple.getSecond().getKey().equals(key))
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        viewer.openInventory(new ItemsBrowserUI(viewer, triple.getThird()).getInventory());
                        StringUtils.message(viewer, "• §cSorry, item with registry name §6" + key + " §cis just deleted!");
                     }
                  }
                  if(Storage.iou.size() > 0)
                  {
                     for(UUID uuid : new ArrayList<>(Storage.iou.keySet()))
                     {
                        Triple<ItemsOptionUI, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.iou.get(uuid);
                        if(triple == null)
                        {
                           continue;
                        }
                        if(!triple.getSecond().getKey().equals(key))
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        viewer.openInventory(new ItemsBrowserUI(viewer, triple.getThird()).getInventory());
                        StringUtils.message(viewer, "• §cSorry, item with registry name §6" + key + " §cis just deleted!");
                     }
                  }
                  if(Storage.iru.size() > 0)
                  {
                     for(UUID uuid : new ArrayList<>(Storage.iru.keySet()))
                     {
                        Triple<ItemsReplacementUI, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.iru.get(uuid);
                        if(triple == null)
                        {
                           continue;
                        }
                        // Closing a replacement screen this way runs its onClose with isConfirm
                        // unset, so any item in its slot 13 goes back to that player.
                        if(!triple.getSecond().getFirst().equals(key))
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        viewer.openInventory(new ItemsBrowserUI(viewer, triple.getThird()).getInventory());
                        StringUtils.message(viewer, "• §cSorry, item with registry name §6" + key + " §cis just deleted!");
                     }
                  }
                  if(Storage.renameList.size() > 0)
                  {
                     for(UUID uuid : new ArrayList<>(Storage.renameList.keySet()))
                     {
                        // A rename entry holds the key first and the page second; the page picks
                        // the browser page to reopen.
                        Triple<String, Integer, Triple<String, Double, Integer>> triple = Storage.renameList.get(uuid);
                        if(triple == null)
                        {
                           continue;
                        }
                        if(!triple.getFirst().equals(key))
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        viewer.openInventory(new ItemsBrowserUI(viewer, triple.getSecond()).getInventory());
                        StringUtils.message(viewer, "• §cSorry, item with registry name §6" + key + " §cis just deleted!");
                     }
                  }
                  if(Storage.rc.size() > 0)
                  {
                     for(UUID uuid : new ArrayList<>(Storage.rc.keySet()))
                     {
                        // ReplaceConfirm entries store the key inside the middle Triple, as
                        // replacement screens do.
                        Triple<ReplaceConfirm, Triple<String, ItemStack, Triple<String, Double, Integer>>, Integer> triple = Storage.rc.get(uuid);
                        if(triple == null)
                        {
                           continue;
                        }
                        if(!triple.getSecond().getFirst().equals(key))
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        viewer.openInventory(new ItemsBrowserUI(viewer, triple.getThird()).getInventory());
                        StringUtils.message(viewer, "• §cSorry, item with registry name §6" + key + " §cis just deleted!");
                     }
                  }
                  if(Storage.dc.size() > 0)
                  {
                     for(UUID uuid : new ArrayList<>(Storage.dc.keySet()))
                     {
                        Triple<DeleteConfirm, Pair<String, Triple<String, Double, Integer>>, Integer> triple = Storage.dc.get(uuid);
                        if(triple == null)
                        {
                           continue;
                        }
                        if(!triple.getSecond().getKey().equals(key))
                        {
                           continue;
                        }
                        // The deleter is skipped here; they were already sent to the browser with
                        // the success message.
                        if(uuid.equals(p.getUniqueId()))
                        {
                           continue;
                        }
                        Player viewer = Bukkit.getPlayer(uuid);
                        if(!viewer.isOnline())
                        {
                           continue;
                        }
                        viewer.openInventory(new ItemsBrowserUI(viewer, triple.getThird()).getInventory());
                        StringUtils.message(viewer, "• §cSorry, item with registry name §6" + key + " §cis just deleted!");
                     }
                  }
                  return;
               }
               // Without any of the three permissions the screen closes and nothing is deleted;
               // %perm% in the message is filled in.
               p.closeInventory();
               StringUtils.message(p, config.getString("message.no-perm", "• &cRequire permission &6%perm%")
                       .replaceAll("%perm%", "fishing.item.modify"));
            }
         });
      }
   }
}
