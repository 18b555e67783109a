// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

/** Explodes with its yield and fire flag when its fuse has counted down. */
public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
	private float yield = 4;
	private boolean incendiary;
	private int fuseTicks = 80;

	public CraftTNTPrimed(CraftWorld world, int id, Location location) {
		super(world, id, location);
	}

	public EntityType getType() {
		return EntityType.PRIMED_TNT;
	}

	public float getYield() {
		return yield;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public boolean isIncendiary() {
		return incendiary;
	}

	public void setIsIncendiary(boolean incendiary) {
		this.incendiary = incendiary;
	}

	public void setFuseTicks(int ticks) {
		fuseTicks = ticks;
	}

	@Override
	public void tick() {
		super.tick();
		if (--fuseTicks <= 0) {
			world.createExplosion(getLocation(), yield, incendiary);
			remove();
		}
	}
}
