// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event.block;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockEvent {
	private final Location retractLocation;
	private final boolean sticky;

	public BlockPistonRetractEvent(Block piston, Location retractLocation, boolean sticky) {
		super(piston);
		this.retractLocation = retractLocation;
		this.sticky = sticky;
	}

	/** Where the block that a sticky piston pulls stands. */
	public Location getRetractLocation() {
		return retractLocation;
	}

	public boolean isSticky() {
		return sticky;
	}
}
