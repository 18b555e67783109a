// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
	float getYield();

	void setYield(float yield);

	boolean isIncendiary();

	void setIsIncendiary(boolean incendiary);

	void setFuseTicks(int ticks);
}
