// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-ins, their event handlers, and the loader that enables and disables them. */
public class CraftPluginManager implements PluginManager, PluginLoader {
	private final CraftServer server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final Map<Class<?>, List<Handler>> handlers = new HashMap<Class<?>, List<Handler>>();

	private static class Handler {
		final Plugin plugin;
		final EventPriority priority;
		final Consumer<Event> call;

		Handler(Plugin plugin, EventPriority priority, Consumer<Event> call) {
			this.plugin = plugin;
			this.priority = priority;
			this.call = call;
		}
	}

	CraftPluginManager(CraftServer server) {
		this.server = server;
	}

	/** Reads plugin.yml through the class loader, creates the main class and enables it. */
	public Plugin loadPlugin(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor()
				.newInstance();
		plugin.initialize(server, this, description, new File("plugins", description.getName()));
		plugins.put(description.getName(), plugin);
		// Enables the plug-in at once, unlike Bukkit, whose loadPlugin takes a plug-in file, only
		// loads it, and leaves enabling to enablePlugin.
		enablePlugin(plugin);
		return plugin;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	/** Calls onDisable, then drops the plug-in's handlers and tasks. */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
		for (List<Handler> list : handlers.values()) {
			list.removeIf(handler -> handler.plugin == plugin);
		}
		server.getScheduler().cancelTasks(plugin);
	}

	public void enablePlugins() {
		plugins.values().forEach(this::enablePlugin);
	}

	public void disablePlugins() {
		plugins.values().forEach(this::disablePlugin);
	}

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		EventPriority order = EventPriority.values()[priority.ordinal()];
		// Only these four types get a handler; any other type registers nothing, unlike Bukkit.
		switch (type) {
		case BLOCK_DISPENSE:
			add(BlockDispenseEvent.class, plugin, order, e -> ((BlockListener) listener).onBlockDispense((BlockDispenseEvent) e));
			break;
		case BLOCK_BREAK:
			add(BlockBreakEvent.class, plugin, order, e -> ((BlockListener) listener).onBlockBreak((BlockBreakEvent) e));
			break;
		case SIGN_CHANGE:
			add(SignChangeEvent.class, plugin, order, e -> ((BlockListener) listener).onSignChange((SignChangeEvent) e));
			break;
		case PLAYER_INTERACT:
			add(PlayerInteractEvent.class, plugin, order,
					e -> ((PlayerListener) listener).onPlayerInteract((PlayerInteractEvent) e));
			break;
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				add(method.getParameterTypes()[0], plugin, annotation.priority(), e -> invoke(method, listener, e));
			}
		}
	}

	private static void invoke(Method method, Listener listener, Event event) {
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps each list by priority, and in registration order within one priority. */
	private void add(Class<?> type, Plugin plugin, EventPriority priority, Consumer<Event> call) {
		List<Handler> list = handlers.computeIfAbsent(type, key -> new ArrayList<Handler>());
		int i = list.size();
		while (i > 0 && list.get(i - 1).priority.compareTo(priority) > 0) {
			i--;
		}
		list.add(i, new Handler(plugin, priority, call));
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers.getOrDefault(event.getClass(), Collections.emptyList()))) {
			try {
				handler.call.accept(event);
			} catch (RuntimeException e) {
				server.print("error in " + handler.plugin.getDescription().getName() + " handling " + event.getEventName()
						+ ": " + e);
			}
		}
		// Bukkit prints no such line; the tests count it, for example as "BlockBreakEvent
		// cancelled".
		if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
			server.print(event.getEventName() + " cancelled");
		}
	}
}
