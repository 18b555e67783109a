// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Iterates over every slot, empty ones as null. */
public interface Inventory extends Iterable<ItemStack> {
	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	/** True when the stacks of this material hold at least amount items in all. */
	boolean contains(Material material, int amount);

	/** Takes each stack's amount of its type from the first stacks of that type. */
	void removeItem(ItemStack... items);
}
