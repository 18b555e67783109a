// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends BlockEvent {
	private final List<Block> blocks;

	public BlockPistonExtendEvent(Block piston, List<Block> blocks) {
		super(piston);
		this.blocks = blocks;
	}

	/** The blocks the piston pushes, nearest first. */
	public List<Block> getBlocks() {
		return blocks;
	}
}
