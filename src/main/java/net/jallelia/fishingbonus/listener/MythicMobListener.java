/*
 * Keeps the stored mythic mob entries and any open mob menus in step with MythicMobs. When
 * MythicMobs reloads, stored mobs whose internal names it no longer loads are removed, and every
 * browser listed in Storage.mmu is rebuilt. When a player with a pending rename in
 * Storage.mobRename chats, the message is hidden and checked as the mob's new internal name. If it
 * passes, the entry is moved to the new key, and the browser, option, delete-confirm and editor
 * menus other players have open for that mob are reopened two ticks later. Quitting drops any
 * pending rename.
 */
package net.jallelia.fishingbonus.listener;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicReloadedEvent;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jallelia.fishingbonus.FishingBonus;
import net.jallelia.fishingbonus.mobinventory.MobsBrowserUI;
import net.jallelia.fishingbonus.mobinventory.MobsEditorUI;
import net.jallelia.fishingbonus.mobinventory.MobsOptionUI;
import net.jallelia.fishingbonus.storage.Storage;
import net.jallelia.fishingbonus.utils.Pair;
import net.jallelia.fishingbonus.utils.StringUtils;
import net.jallelia.fishingbonus.utils.Triple;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MythicMobListener implements Listener {
	
	/**
	 * Read from the FishingBonus plugin once, when the listener object is built.
	 */
	public FileConfiguration config = Bukkit.getPluginManager().getPlugin("FishingBonus").getConfig();
	
	@EventHandler
	public void onMythicReload(MythicReloadedEvent e) {
		// With nothing stored there is nothing to prune, so open browsers are not rebuilt either.
		if(Storage.mobsList.size() < 1) {
			return;
		}
		MythicMobs mm = e.getInstance();
		// Collects the internal names of every mob type MythicMobs now loads, skipping null types
		// and keeping one copy of each name.
		List<String> mobs = new ArrayList<>();
		for(MythicMob mob : mm.getMobManager().getMobTypes()) {
			if(mob == null) {
				continue;
			}
			if(!mobs.contains(mob.getInternalName())) {
				mobs.add(mob.getInternalName());
			}
		}
		// Loops over a copy of the keys so entries can be removed from the live map during the
		// loop.
		for(String key : new ArrayList<>(Storage.mobsList.keySet())) {
			if(key == null) {
				continue;
			}
			if(!mobs.contains(key)) {
				Storage.mobsList.remove(key);
				Bukkit.getLogger().warning("[FishingBonus] Deleted mythic mob '" + key + "' because internal name is changed.");
			}
		}
		// Loops over a copy of the keys so that changes to Storage.mmu made while menus reopen do
		// not touch this loop.
		for(UUID u : new ArrayList<>(Storage.mmu.keySet())) {
			Triple<MobsBrowserUI, Integer, Integer> triple = Storage.mmu.get(u);
			if(triple == null) {
				continue;
			}
			Player p = Bukkit.getPlayer(u);
			// Rebuilt with the same page and currentPage, so mobs removed above no longer appear.
			p.openInventory(new MobsBrowserUI(p, triple.getSecond(), triple.getThird()).getInventory());
		}
	}
	
	@EventHandler
	public void onMobReplace(PlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// Only players with a pending rename are handled; for all other players the chat passes
		// through untouched.
		if(Storage.mobRename.containsKey(p.getUniqueId())) {
			e.setCancelled(true);
			// The pending entry holds the old internal name, the (page, currentPage) pair and a
			// (chance, amount, level) snapshot.
			Triple<String, Pair<Integer, Integer>, Triple<Double, Integer, Integer>> attr = Storage.mobRename.get(p.getUniqueId());
			String oldName = attr.getFirst();
			Triple<Triple<Double, Integer, Integer>, UUID, String> oldAttr = Storage.mobsList.get(oldName);
			// "quit" in any case ends the rename with no change and returns the player to the
			// option menu built from the snapshot.
			if(msg.equalsIgnoreCase("quit")) {
				p.openInventory(new MobsOptionUI(p, attr.getSecond().getKey(), attr.getSecond().getValue(), oldName
						, new Triple<>(attr.getThird().getFirst(), attr.getThird().getSecond(), attr.getThird().getThird()))
						.getInventory());
				Storage.mobRename.remove(p.getUniqueId());
				return;
			}
			// The check ignores case, so an old name "Zombie" also rejects "zombie". The rename
			// stays pending so the player can type again.
			if(msg.equalsIgnoreCase(oldName)) {
				StringUtils.message(p, "• §cNew name must not be the same with old name.");
				return;
			}
			// Each check returns true to reject the name, and the rename stays pending after a
			// rejection.
			if(StringUtils.checkForWhiteSpace(msg, p)) {
				return;
			}
			if(StringUtils.checkForSpecialCharacters(msg, p)) {
				return;
			}
			if(StringUtils.checkMobName(msg, p)) {
				return;
			}
			// Remove followed by put moves the whole stored value (settings, adder UUID, date) to
			// the new key.
			Storage.mobsList.remove(oldName);
			Storage.mobsList.put(msg, oldAttr);
			Storage.mobRename.remove(p.getUniqueId());
			p.openInventory(new MobsOptionUI(p, attr.getSecond().getKey(), attr.getSecond().getValue(), msg
					, new Triple<>(oldAttr.getFirst().getFirst(), oldAttr.getFirst().getSecond(), oldAttr.getFirst().getThird()))
					.getInventory());
			// Every other open browser is rebuilt, whichever mob it shows. The renaming player is
			// skipped because their menu was opened above.
			for(UUID u : Storage.mmu.keySet()) {
				if(u == null) {
					continue;
				}
				if(u.equals(p.getUniqueId())) {
					continue;
				}
				Triple<MobsBrowserUI, Integer, Integer> triple = Storage.mmu.get(u);
				if(triple == null) {
					continue;
				}
				Player viewer = Bukkit.getPlayer(u);
				Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
					@Override
					public void run() {
						viewer.openInventory(new MobsBrowserUI(viewer, triple.getSecond(), triple.getThird()).getInventory());
					}
				}, 2L);
			}
			for(UUID u : Storage.mdc.keySet()) {
				if(u == null) {
					continue;
				}
				if(u.equals(p.getUniqueId())) {
					continue;
				}
				Triple<MobsOptionUI.MobDeleteConfirm, Pair<Integer, Integer>, String> triple = Storage.mdc.get(u);
				if(triple == null) {
					continue;
				}
				// Only viewers whose confirm menu is for the renamed mob are moved to the new
				// name. The menu is built from the stored settings.
				if(triple.getThird().equals(oldName)) {
					Player viewer = Bukkit.getPlayer(u);
					Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
						@Override
						public void run() {
							viewer.openInventory(new MobsOptionUI.MobDeleteConfirm
									(viewer, triple.getSecond().getKey(), triple.getSecond().getValue(), msg
									, new Triple<>(oldAttr.getFirst().getFirst(), oldAttr.getFirst().getSecond(), oldAttr.getFirst().getThird())).getInventory());
							StringUtils.message(viewer, "• §cMythic mob with name &6" + oldName + " &cis just replaced with new mob.");
						}
					}, 2L);
				}
			}
			for(UUID u : Storage.mou.keySet()) { // MobsOptionUI
				if(u == null) {
					continue;
				}
				if(u.equals(p.getUniqueId())) {
					continue;
				}
				Triple<MobsOptionUI, Pair<Integer, Integer>, String> triple = Storage.mou.get(u);
				if(triple == null) {
					continue;
				}
				if(triple.getThird().equals(oldName)) {
					Player viewer = Bukkit.getPlayer(u);
					Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
						@Override
						public void run() {
							viewer.openInventory(new MobsOptionUI
									(viewer, triple.getSecond().getKey(), triple.getSecond().getValue(), msg
									, new Triple<>(oldAttr.getFirst().getFirst(), oldAttr.getFirst().getSecond(), oldAttr.getFirst().getThird())).getInventory());
							StringUtils.message(viewer, "• §cMythic mob with name &6" + oldName + " &cis just replaced with new mob.");
						}
					}, 2L);
				}
			}
			for(UUID u : Storage.meu.keySet()) { // MobsEditorUI
				if(u == null) {
					continue;
				}
				if(u.equals(p.getUniqueId())) {
					continue;
				}
				// The third element pairs the mob name with the editor's own (chance, amount,
				// level).
				Triple<MobsEditorUI, Pair<Integer, Integer>, Pair<String, Triple<Double, Integer, Integer>>> triple = Storage.meu.get(u);
				if(triple == null) {
					continue;
				}
				if(triple.getThird().getKey().equals(oldName)) {
					Player viewer = Bukkit.getPlayer(u);
					// The viewer's editor values are reused rather than the stored ones, so the
					// rebuilt editor keeps what it showed before.
					Triple<Double, Integer, Integer> attrs = triple.getThird().getValue();
					Bukkit.getScheduler().runTaskLater(FishingBonus.getInstance(), new Runnable() {
						@Override
						public void run() {
							viewer.openInventory(new MobsEditorUI
									(viewer, triple.getSecond().getKey(), triple.getSecond().getValue(), msg
									, new Triple<>(attrs.getFirst(), attrs.getSecond(), attrs.getThird())).getInventory());
							StringUtils.message(viewer, "• §cMythic mob with name &6" + oldName + " &cis just replaced with new mob.");
						}
					}, 2L);
				}
			}
		}
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Clears the pending rename so it does not carry over to the player's next session.
		Storage.mobRename.remove(p.getUniqueId());
	}

}
