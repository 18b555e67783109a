// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit;

import java.io.PrintStream;

import org.bukkit.Server;

/** The server: one world, the plug-ins and the scheduler; what happens is printed to out. */
public class CraftServer implements Server {
	private final PrintStream out;
	private final CraftPluginManager pluginManager = new CraftPluginManager(this);
	private final CraftScheduler scheduler = new CraftScheduler(this);
	private final CraftWorld world = new CraftWorld(this);

	public CraftServer(PrintStream out) {
		this.out = out;
	}

	public CraftPluginManager getPluginManager() {
		return pluginManager;
	}

	public CraftScheduler getScheduler() {
		return scheduler;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public void print(String line) {
		out.println(line);
	}

	/** One tick: the due tasks run, then the entities move. */
	public void tick() {
		scheduler.tick();
		world.tick();
	}
}
