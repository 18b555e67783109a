// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
	PluginDescriptionFile getDescription();

	Server getServer();

	PluginLoader getPluginLoader();

	boolean isEnabled();

	void onEnable();

	void onDisable();
}
