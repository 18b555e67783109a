// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.block;

public interface Sign extends BlockState {
	String getLine(int index);

	void setLine(int index, String line);
}
