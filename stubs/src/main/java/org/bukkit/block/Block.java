// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	World getWorld();

	Location getLocation();

	Material getType();

	byte getData();

	void setType(Material type);

	void setData(byte data);

	boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);

	Block getRelative(BlockFace face);

	/** The face of this block that touches the given neighbour, or null. */
	BlockFace getFace(Block block);

	BlockState getState();
}
