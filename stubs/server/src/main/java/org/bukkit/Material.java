// Stand-in for the Bukkit API (shared/STANDIN.md): the materials the plug-in names, a few ordinary items and spawn eggs.
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS_BLOCK, DIRT, COBBLESTONE, OAK_PLANKS, OAK_LOG, SAND, GRAVEL, GLASS, BEDROCK, BARRIER,
	COMPOSTER, LIME_CONCRETE, WHITE_WOOL, TNT, BOOKSHELF, CHEST, CRAFTING_TABLE, FURNACE, DARK_OAK_DOOR, OAK_SIGN(16),
	BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE,
	RED_STAINED_GLASS_PANE, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHER_STAR, PAPER, BOOK, WRITABLE_BOOK(1),
	STICK, STRING, BONE, ARROW, FEATHER, LEATHER, SLIME_BALL, GUNPOWDER, REDSTONE, APPLE, BREAD, CARROT, POTATO, COD,
	SALMON, TROPICAL_FISH, PUFFERFISH, COOKED_COD, ENDER_PEARL(16), EGG(16), SNOWBALL(16), BUCKET(16), WATER_BUCKET(1),
	FISHING_ROD(1), BOW(1), SADDLE(1), NAME_TAG, IRON_SWORD(1), DIAMOND_SWORD(1), IRON_PICKAXE(1), DIAMOND_PICKAXE(1),
	SHEARS(1), ENCHANTED_BOOK(1), PLAYER_HEAD, ZOMBIE_SPAWN_EGG, SKELETON_SPAWN_EGG, SPIDER_SPAWN_EGG, SLIME_SPAWN_EGG,
	DROWNED_SPAWN_EGG, SPAWNER;

	private final int maxStackSize;

	Material() {
		this(64);
	}

	Material(int maxStackSize) {
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	/** The material of that name, null when there is none. */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
