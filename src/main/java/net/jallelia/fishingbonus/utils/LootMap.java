package net.jallelia.fishingbonus.utils;

import java.util.TreeMap;

/**
 * Loot keyed by chance. Sorted, so a roll picks the entry with the nearest chance at or above it
 * (ceilingKey).
 */
public class LootMap<K, V> extends TreeMap<K, V> {
}
