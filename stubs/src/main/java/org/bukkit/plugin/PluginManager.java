// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin getPlugin(String name);

	/** Old style: a BlockListener or PlayerListener, its method chosen by the type. */
	void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin);

	/** The listener's methods marked with EventHandler. */
	void registerEvents(Listener listener, Plugin plugin);

	/** Calls every handler of the event's class, cancelled or not, by priority, then in registration order. */
	void callEvent(Event event);
}
