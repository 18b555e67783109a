// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	/** The section's own keys; the plug-in asks for no deeper ones. */
	Set<String> getKeys(boolean deep);
}
