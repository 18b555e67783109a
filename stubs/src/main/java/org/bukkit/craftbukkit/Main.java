// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.block.CraftBlock;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Dispenser;

/**
 * The console host: loads the plug-in jars named on the command line, then turns each line of
 * standard input into what a player or the world does; the README lists the commands.
 */
public class Main {
	private final CraftServer server;
	private final CraftWorld world;

	public Main(PrintStream out) {
		server = new CraftServer(out);
		world = server.getWorld();
		Bukkit.setServer(server);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(record.getLevel() + ": " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public CraftServer getServer() {
		return server;
	}

	public static void main(String[] args) throws Exception {
		Main host = new Main(System.out);
		for (String jar : args) {
			URL url = new File(jar).toURI().toURL();
			host.server.getPluginManager().loadPlugin(new URLClassLoader(new URL[] { url }, Main.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			host.run(line);
		}
		host.server.getPluginManager().disablePlugins();
	}

	/** Runs one command line; a bad one prints one error line. */
	public void run(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		server.print("> " + line);
		try {
			execute(line.split("\\s+"), line);
		} catch (ArrayIndexOutOfBoundsException e) {
			server.print("error: too few arguments");
		} catch (IllegalArgumentException e) {
			server.print("error: " + e.getMessage());
		}
	}

	private void execute(String[] a, String line) {
		CraftPluginManager plugins = server.getPluginManager();
		switch (a[0]) {
		case "player":
			Location at = new Location(world, Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
			CraftPlayer joining = world.getPlayer(a[1]);
			if (joining == null) {
				world.addPlayer(a[1], at, Arrays.asList(a).subList(5, a.length));
			} else {
				joining.teleport(at);
			}
			break;
		case "hold":
			player(a[1]).setItemInHand(new ItemStack(Material.valueOf(a[2]), 1));
			break;
		case "gamemode":
			player(a[1]).setGameMode(GameMode.valueOf(a[2]));
			break;
		case "block":
			block(a, 1).setTypeIdAndData(Material.valueOf(a[4]).getId(), a.length > 5 ? Byte.parseByte(a[5]) : 0, false);
			break;
		case "give":
			inventory(block(a, 1)).add(new ItemStack(Material.valueOf(a[4]), Integer.parseInt(a[5])));
			break;
		case "sign":
			sign(player(a[1]), block(a, 2), Byte.parseByte(a[5]), line.split("\\s+", 7)[6]);
			break;
		case "click":
			Action action = a[2].equals("LEFT") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			plugins.callEvent(new PlayerInteractEvent(player(a[1]), action, block(a, 3), BlockFace.valueOf(a[6])));
			break;
		case "break":
			BlockBreakEvent breakEvent = new BlockBreakEvent(block(a, 2), player(a[1]));
			plugins.callEvent(breakEvent);
			if (!breakEvent.isCancelled()) {
				// The block simply becomes air, and no item drops as it would on a Bukkit server.
				breakEvent.getBlock().setType(Material.AIR);
			}
			break;
		case "dispense":
			dispense(block(a, 1));
			break;
		case "piston":
			CraftBlock piston = block(a, 2);
			BlockFace face = BlockFace.valueOf(a[5]);
			if (a[1].equals("extend")) {
				List<Block> pushed = new ArrayList<Block>();
				for (Block next = piston.getRelative(face); next.getType() != Material.AIR && pushed.size() < 12; next = next
						.getRelative(face)) {
					pushed.add(next);
				}
				plugins.callEvent(new BlockPistonExtendEvent(piston, pushed));
			} else {
				Location pulled = piston.getRelative(face).getRelative(face).getLocation();
				plugins.callEvent(new BlockPistonRetractEvent(piston, pulled, a.length > 6 && a[6].equals("sticky")));
			}
			break;
		case "explode":
			CraftBlock centre = block(a, 1);
			world.createExplosion(centre.getLocation().add(0.5, 0.5, 0.5), Float.parseFloat(a[4]));
			break;
		case "tick":
			for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
				server.tick();
			}
			break;
		case "show":
			CraftBlock shown = block(a, 1);
			server.print(shown + " " + shown.getType() + ":" + shown.getData()
					+ (shown.isSign() ? " " + Arrays.toString(shown.getLines()) : "")
					+ (shown.getInventory() != null ? " " + shown.getInventory() : ""));
			break;
		case "entities":
			for (CraftEntity entity : world.getEntities()) {
				server.print(entity.toString());
			}
			break;
		case "reload":
			plugins.disablePlugins();
			plugins.enablePlugins();
			break;
		default:
			throw new IllegalArgumentException("unknown command " + a[0]);
		}
	}

	/** Places a sign post and writes it; the event's lines go into the sign unless it is cancelled. */
	private void sign(CraftPlayer player, CraftBlock block, byte rotation, String text) {
		block.setTypeIdAndData(Material.SIGN_POST.getId(), rotation, false);
		String[] lines = { "", "", "", "" };
		String[] typed = text.split("\\|", -1);
		System.arraycopy(typed, 0, lines, 0, Math.min(typed.length, 4));
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled() && block.isSign()) {
			System.arraycopy(event.getLines(), 0, block.getLines(), 0, 4);
		}
	}

	/** One item of the first stack; unless the event is cancelled it leaves and drops in front. */
	private void dispense(CraftBlock block) {
		// The first filled slot is used, where a Bukkit dispenser picks a random one, and the item
		// is only printed as a drop.
		for (ItemStack stack : inventory(block)) {
			if (stack != null) {
				BlockDispenseEvent event = new BlockDispenseEvent(block, new ItemStack(stack.getType(), 1));
				server.getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					block.getInventory().removeItem(new ItemStack(stack.getType(), 1));
					BlockFace front = new Dispenser(block.getData()).getFacing();
					world.dropItemNaturally(block.getRelative(front).getLocation(), event.getItem());
				}
				return;
			}
		}
	}

	private CraftPlayer player(String name) {
		CraftPlayer player = world.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	private CraftBlock block(String[] a, int first) {
		return world.getBlockAt(Integer.parseInt(a[first]), Integer.parseInt(a[first + 1]), Integer.parseInt(a[first + 2]));
	}

	private static CraftInventory inventory(CraftBlock block) {
		if (block.getInventory() == null) {
			throw new IllegalArgumentException("no dispenser at " + block);
		}
		return block.getInventory();
	}
}
