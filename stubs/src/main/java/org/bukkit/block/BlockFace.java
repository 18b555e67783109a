// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.block;

/** The plug-in's directions: NORTH is -x, SOUTH +x, EAST -z, WEST +z. */
public enum BlockFace {
	NORTH(-1, 0, 0), EAST(0, 0, -1), SOUTH(1, 0, 0), WEST(0, 0, 1), UP(0, 1, 0), DOWN(0, -1, 0);

	private final int modX, modY, modZ;

	BlockFace(int modX, int modY, int modZ) {
		this.modX = modX;
		this.modY = modY;
		this.modZ = modZ;
	}

	public int getModX() {
		return modX;
	}

	public int getModY() {
		return modY;
	}

	public int getModZ() {
		return modZ;
	}

	public BlockFace getOppositeFace() {
		for (BlockFace face : values()) {
			if (face.modX == -modX && face.modY == -modY && face.modZ == -modZ) {
				return face;
			}
		}
		return null;
	}
}
