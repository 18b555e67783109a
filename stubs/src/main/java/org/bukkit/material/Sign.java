// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
	public Sign(Material type, byte data) {
		super(type, data);
	}

	/** The block a wall sign hangs on lies opposite its facing; a sign post stands on the block below. */
	public BlockFace getAttachedFace() {
		if (getItemType() != Material.WALL_SIGN) {
			return BlockFace.DOWN;
		}
		return getDataFacing().getOppositeFace();
	}
}
