// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.block;

import org.bukkit.block.Sign;

/** A copy of a sign; its lines reach the world on update. */
public class CraftSign extends CraftBlockState implements Sign {
	private final String[] lines;

	public CraftSign(CraftBlock block) {
		super(block);
		lines = block.getLines().clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	@Override
	public boolean update(boolean force) {
		if (!super.update(force)) {
			return false;
		}
		System.arraycopy(lines, 0, block.getLines(), 0, lines.length);
		return true;
	}
}
