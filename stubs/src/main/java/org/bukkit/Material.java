// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GOLD_BLOCK(41), IRON_BLOCK(42), TNT(46), DIAMOND_BLOCK(57),
	DISPENSER(23), SIGN_POST(63), WALL_SIGN(68), EMERALD_BLOCK(133),
	FLINT_AND_STEEL(259), SULPHUR(289), SIGN(323), MINECART(328), CLAY_BALL(337), PAPER(339),
	MELON_SEEDS(362), EYE_OF_ENDER(381), FIREBALL(385);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}
