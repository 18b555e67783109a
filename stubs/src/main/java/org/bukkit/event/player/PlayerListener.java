// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

/** Old-style listener: registerEvent picks the method by Event.Type. */
public class PlayerListener implements Listener {
	public void onPlayerInteract(PlayerInteractEvent event) {
	}
}
