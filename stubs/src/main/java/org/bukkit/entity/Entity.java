// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
	int getEntityId();

	EntityType getType();

	World getWorld();

	/** A copy of the entity's place. */
	Location getLocation();

	/** A copy of the entity's velocity. */
	Vector getVelocity();

	void setVelocity(Vector velocity);

	/** Every other live entity within x, y and z of this one. */
	List<Entity> getNearbyEntities(double x, double y, double z);

	Entity getPassenger();

	boolean setPassenger(Entity passenger);

	boolean isDead();

	void remove();
}
