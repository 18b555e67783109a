// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.ProjectileHitEvent;

/** Calls ProjectileHitEvent where it hits a block, with its flying velocity, and is gone. */
public class CraftSnowball extends CraftEntity implements Snowball {
	public CraftSnowball(CraftWorld world, int id, Location location) {
		super(world, id, location);
	}

	public EntityType getType() {
		return EntityType.SNOWBALL;
	}

	@Override
	protected void hitBlock() {
		// Entities are never hit here, unlike Bukkit.
		world.getServer().getPluginManager().callEvent(new ProjectileHitEvent(this));
		remove();
	}
}
