// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Dispenser extends MaterialData {
	public Dispenser(byte data) {
		super(Material.DISPENSER, data);
	}

	public BlockFace getFacing() {
		return getDataFacing();
	}
}
