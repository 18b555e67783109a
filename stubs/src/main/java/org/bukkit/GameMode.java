// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE
}
