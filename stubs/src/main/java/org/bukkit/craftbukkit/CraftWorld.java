// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.entity.CraftSnowball;
import org.bukkit.craftbukkit.entity.CraftTNTPrimed;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

/** An endless world of air, always loaded, that holds the blocks set in it and the live entities. */
public class CraftWorld implements World {
	private final CraftServer server;
	private final Map<String, CraftBlock> blocks = new HashMap<String, CraftBlock>();
	private final List<CraftEntity> entities = new ArrayList<CraftEntity>();
	private int nextEntityId = 1;

	CraftWorld(CraftServer server) {
		this.server = server;
	}

	public CraftServer getServer() {
		return server;
	}

	public CraftBlock getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new CraftBlock(this, x, y, z));
	}

	public CraftBlock getBlockAt(Location location) {
		return getBlockAt((int) Math.floor(location.getX()), (int) Math.floor(location.getY()),
				(int) Math.floor(location.getZ()));
	}

	/**
	 * Every chunk reports itself loaded and load always succeeds, unlike Bukkit, where a chunk can
	 * be unloaded.
	 */
	public Chunk getChunkAt(Location location) {
		return new Chunk() {
			public boolean isLoaded() {
				return true;
			}

			public boolean load() {
				return true;
			}
		};
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		CraftEntity entity;
		if (type == TNTPrimed.class) {
			entity = new CraftTNTPrimed(this, nextEntityId++, location);
		} else if (type == Snowball.class) {
			entity = new CraftSnowball(this, nextEntityId++, location);
		} else {
			// Only TNTPrimed and Snowball can be spawned here, while Bukkit can spawn many more
			// entity types.
			throw new IllegalArgumentException("cannot spawn " + type.getSimpleName());
		}
		entities.add(entity);
		server.print("spawned " + entity.getType() + " #" + entity.getEntityId() + " at " + location);
		return type.cast(entity);
	}

	public CraftPlayer addPlayer(String name, Location location, Collection<String> permissions) {
		CraftPlayer player = new CraftPlayer(this, nextEntityId++, location, name, permissions);
		entities.add(player);
		return player;
	}

	public CraftPlayer getPlayer(String name) {
		for (CraftEntity entity : entities) {
			if (entity instanceof CraftPlayer && ((CraftPlayer) entity).getName().equals(name)) {
				return (CraftPlayer) entity;
			}
		}
		return null;
	}

	/** The live entities, in the order they came. */
	public List<CraftEntity> getEntities() {
		List<CraftEntity> live = new ArrayList<CraftEntity>(entities);
		live.removeIf(CraftEntity::isDead);
		return live;
	}

	public void playEffect(Location location, Effect effect, int data) {
		server.print("effect " + effect + " at " + location);
	}

	/**
	 * No item entity is created and the drop is only printed, whereas Bukkit puts a real item into
	 * the world.
	 */
	public void dropItemNaturally(Location location, ItemStack item) {
		server.print("dropped " + item + " at " + location);
	}

	public boolean createExplosion(Location location, float power) {
		return createExplosion(location, power, false);
	}

	/**
	 * Destroys the non-air blocks whose centres lie within power of the location, less those that
	 * the EntityExplodeEvent's handlers take out of its list; nothing if it is cancelled.
	 */
	public boolean createExplosion(Location location, float power, boolean setFire) {
		// Unlike a Bukkit explosion, this one hurts no entity, drops no items and lights no fire;
		// setFire only shows in the printed line.
		List<Block> hit = new ArrayList<Block>();
		for (CraftBlock block : blocks.values()) {
			double dx = block.getX() + 0.5 - location.getX();
			double dy = block.getY() + 0.5 - location.getY();
			double dz = block.getZ() + 0.5 - location.getZ();
			if (block.getType() != Material.AIR && dx * dx + dy * dy + dz * dz <= power * power) {
				hit.add(block);
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(hit);
		server.getPluginManager().callEvent(event);
		int destroyed = 0;
		if (!event.isCancelled()) {
			for (Block block : event.blockList()) {
				block.setType(Material.AIR);
				destroyed++;
			}
		}
		server.print(String.format("explosion at %s power %.1f fire %b destroyed %d", location, power, setFire, destroyed));
		return true;
	}

	/** Moves every live entity once, then forgets the dead. */
	void tick() {
		for (CraftEntity entity : new ArrayList<CraftEntity>(entities)) {
			if (!entity.isDead()) {
				entity.tick();
			}
		}
		entities.removeIf(CraftEntity::isDead);
	}
}
