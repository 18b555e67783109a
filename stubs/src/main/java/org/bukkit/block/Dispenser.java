// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Dispenser extends BlockState {
	Inventory getInventory();
}
