// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event.block;

import org.bukkit.event.Listener;

/** Old-style listener: registerEvent picks the method by Event.Type. */
public class BlockListener implements Listener {
	public void onBlockDispense(BlockDispenseEvent event) {
	}

	public void onBlockBreak(BlockBreakEvent event) {
	}

	public void onSignChange(SignChangeEvent event) {
	}
}
