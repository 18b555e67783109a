// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

/** A copy of a block; changes reach the world only through update. */
public interface BlockState {
	Block getBlock();

	MaterialData getData();

	boolean update();

	boolean update(boolean force);
}
