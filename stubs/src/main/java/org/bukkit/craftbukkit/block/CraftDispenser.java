// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.block;

import org.bukkit.block.Dispenser;
import org.bukkit.inventory.Inventory;

public class CraftDispenser extends CraftBlockState implements Dispenser {
	public CraftDispenser(CraftBlock block) {
		super(block);
	}

	/** The block's live inventory, not a copy. */
	public Inventory getInventory() {
		return block.getInventory();
	}
}
