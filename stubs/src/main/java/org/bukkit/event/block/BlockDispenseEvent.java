// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class BlockDispenseEvent extends BlockEvent {
	private final ItemStack item;

	public BlockDispenseEvent(Block block, ItemStack item) {
		super(block);
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}
}
