// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.plugin;

public interface PluginLoader {
	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
