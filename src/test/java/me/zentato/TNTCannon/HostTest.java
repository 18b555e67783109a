package me.zentato.TNTCannon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.junit.Before;

/** Loads the plug-in as the stand-in host does, in a working directory without plugins/. */
public abstract class HostTest {
	protected final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected Main host;
	protected CraftWorld world;
	protected TNTCannon plugin;

	@Before
	public void freshServer() throws Exception {
		// Deleting plugins/ makes every test start from the defaults the plug-in writes.
		delete(new File("plugins"));
		startServer();
	}

	protected void startServer() throws Exception {
		// output outlives each restart, so printed() sees every host's lines. Autoflush puts each
		// line in before it is read.
		host = new Main(new PrintStream(output, true, "UTF-8"));
		world = host.getServer().getWorld();
		plugin = (TNTCannon) host.getServer().getPluginManager().loadPlugin(getClass().getClassLoader());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first, since a directory must be empty to be deleted.
		file.delete();
	}

	protected void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	/** What the host printed since the last call. */
	protected String printed() {
		String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
		output.reset();
		return text;
	}

	protected static int count(String text, String part) {
		// Pattern.quote makes the dot in "power 1.8" literal. Limit -1 keeps trailing empty parts,
		// so a match at the very end still counts.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** alice's cannon: sign at 0 64 0, dispenser at 1 64 0 facing +x, iron barrel at 2, 3 and 4. */
	protected void buildCannon(String signText) {
		// Sign rotation 4 with dispenser data 5 puts the dispenser behind the sign, facing +x
		// along the barrel.
		run("player alice 0 64 0 tntcannon.sign", "block 1 64 0 DISPENSER 5", "block 2 64 0 IRON_BLOCK",
				"block 3 64 0 IRON_BLOCK", "block 4 64 0 IRON_BLOCK", "sign alice 0 64 0 4 " + signText);
	}

	/** Gives the cannon's dispenser the charge, paper and sulphur for this many shots. */
	protected void loadShots(String charge, int shots) {
		for (String material : new String[] { charge, "PAPER", "SULPHUR" }) {
			run("give 1 64 0 " + material + " " + shots);
		}
	}

	/** Stone in every block of the box between the two corners. */
	protected void fill(int x1, int y1, int z1, int x2, int y2, int z2) {
		for (int x = x1; x <= x2; x++) {
			for (int y = y1; y <= y2; y++) {
				for (int z = z1; z <= z2; z++) {
					world.getBlockAt(x, y, z).setType(Material.STONE);
				}
			}
		}
	}

	protected String[] signLines() {
		return world.getBlockAt(0, 64, 0).getLines();
	}

	protected List<CraftEntity> entities(EntityType type) {
		List<CraftEntity> found = world.getEntities();
		found.removeIf(entity -> entity.getType() != type);
		return found;
	}
}
