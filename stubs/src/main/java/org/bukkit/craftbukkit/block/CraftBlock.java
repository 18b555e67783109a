// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.inventory.CraftInventory;

/** One place in the world; a sign keeps its four lines here, a dispenser its items. */
public class CraftBlock implements Block {
	private final CraftWorld world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	private String[] lines;
	private CraftInventory inventory;

	public CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public byte getData() {
		return data;
	}

	public boolean isSign() {
		return type == Material.SIGN_POST || type == Material.WALL_SIGN;
	}

	/** The sign's own lines, or null. */
	public String[] getLines() {
		return lines;
	}

	/** The dispenser's own inventory, or null. */
	public CraftInventory getInventory() {
		return inventory;
	}

	public void setType(Material type) {
		setTypeIdAndData(type.getId(), (byte) 0, true);
	}

	public void setData(byte data) {
		this.data = data;
	}

	/** A new type starts with blank lines or an empty inventory where it has them. */
	public boolean setTypeIdAndData(int typeId, byte data, boolean applyPhysics) {
		// applyPhysics is ignored here; in Bukkit true also updates the neighbouring blocks.
		Material newType = Material.getMaterial(typeId);
		if (newType != type) {
			type = newType;
			lines = isSign() ? new String[] { "", "", "", "" } : null;
			inventory = type == Material.DISPENSER ? new CraftInventory(9) : null;
		}
		this.data = data;
		return true;
	}

	public CraftBlock getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	public BlockFace getFace(Block block) {
		for (BlockFace face : BlockFace.values()) {
			if (getRelative(face) == block) {
				return face;
			}
		}
		return null;
	}

	public BlockState getState() {
		if (isSign()) {
			return new CraftSign(this);
		}
		return type == Material.DISPENSER ? new CraftDispenser(this) : new CraftBlockState(this);
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
