// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface World {
	Block getBlockAt(Location location);

	Chunk getChunkAt(Location location);

	<T extends Entity> T spawn(Location location, Class<T> type);

	void playEffect(Location location, Effect effect, int data);

	void dropItemNaturally(Location location, ItemStack item);

	boolean createExplosion(Location location, float power);

	boolean createExplosion(Location location, float power, boolean setFire);
}
