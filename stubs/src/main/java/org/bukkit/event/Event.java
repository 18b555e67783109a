// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event;

public abstract class Event {
	/** The events that old-style listeners register for. */
	public enum Type {
		BLOCK_DISPENSE, BLOCK_BREAK, SIGN_CHANGE, PLAYER_INTERACT
	}

	/** Old-style priorities, in calling order. */
	public enum Priority {
		Lowest, Low, Normal, High, Highest, Monitor
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
