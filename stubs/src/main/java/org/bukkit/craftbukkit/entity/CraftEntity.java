// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

/**
 * An entity that moves on each tick by its velocity, then gravity (0.04) and drag (0.98) apply; one
 * that ends inside a block stops there. A passenger goes where its vehicle goes.
 */
public abstract class CraftEntity implements Entity {
	protected final CraftWorld world;
	private final int id;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private CraftEntity passenger, vehicle;
	private boolean dead;

	protected CraftEntity(CraftWorld world, int id, Location location) {
		this.world = world;
		this.id = id;
		this.location = location.clone();
	}

	public int getEntityId() {
		return id;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public Vector getVelocity() {
		return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	public void setVelocity(Vector v) {
		velocity = new Vector(v.getX(), v.getY(), v.getZ());
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (CraftEntity other : world.getEntities()) {
			Location at = other.location;
			if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
					&& Math.abs(at.getZ() - location.getZ()) <= z) {
				near.add(other);
			}
		}
		return near;
	}

	public Entity getPassenger() {
		return passenger;
	}

	public boolean setPassenger(Entity entity) {
		passenger = (CraftEntity) entity;
		passenger.vehicle = this;
		passenger.location = location.clone();
		return true;
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		dead = true;
		if (passenger != null) {
			passenger.vehicle = null;
			passenger = null;
		}
	}

	/** A passenger rides; players stand where the host puts them. */
	public void tick() {
		if (vehicle != null || this instanceof CraftPlayer) {
			return;
		}
		location.add(velocity);
		if (passenger != null) {
			passenger.location = location.clone();
		}
		// Only the block at the entity's own location counts as a hit, with no bounding box or
		// sliding along surfaces as in the game.
		if (location.getBlock().getType() != Material.AIR) {
			hitBlock();
		} else {
			velocity = new Vector(velocity.getX() * 0.98, (velocity.getY() - 0.04) * 0.98, velocity.getZ() * 0.98);
		}
	}

	protected void hitBlock() {
		velocity = new Vector(0, 0, 0);
	}

	@Override
	public String toString() {
		return "#" + id + " " + getType() + " at " + location + " velocity " + velocity
				+ (passenger != null ? " passenger #" + passenger.id : "");
	}
}
