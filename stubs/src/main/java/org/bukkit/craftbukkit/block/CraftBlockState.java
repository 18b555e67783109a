// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.Dispenser;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Sign;

/** A copy of a block's type and data. */
public class CraftBlockState implements BlockState {
	protected final CraftBlock block;
	private final Material type;
	private final byte data;

	public CraftBlockState(CraftBlock block) {
		this.block = block;
		this.type = block.getType();
		this.data = block.getData();
	}

	public Block getBlock() {
		return block;
	}

	public MaterialData getData() {
		if (type == Material.DISPENSER) {
			return new Dispenser(data);
		}
		return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign(type, data) : new MaterialData(type, data);
	}

	public boolean update() {
		return update(false);
	}

	/** Writes the copy back; unless forced, only onto a block that still has the copy's type. */
	public boolean update(boolean force) {
		if (!force && block.getType() != type) {
			return false;
		}
		block.setTypeIdAndData(type.getId(), data, true);
		return true;
	}
}
