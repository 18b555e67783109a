// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class MaterialData {
	private final Material type;
	private final byte data;

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public Material getItemType() {
		return type;
	}

	public byte getData() {
		return data;
	}

	/** Dispensers and wall signs: data 2, 3, 4, 5 face EAST, WEST, NORTH, SOUTH (0 DOWN, 1 UP). */
	protected BlockFace getDataFacing() {
		BlockFace[] facing = { BlockFace.DOWN, BlockFace.UP, BlockFace.EAST, BlockFace.WEST, BlockFace.NORTH,
				BlockFace.SOUTH };
		return facing[(data & 7) % facing.length];
	}
}
