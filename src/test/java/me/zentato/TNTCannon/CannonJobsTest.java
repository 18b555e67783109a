/*
 * Exercises each job of the cannon plug-in end to end: every test types console commands into the
 * host through run, then checks sign lines, dispenser inventories, spawned entities and the host's
 * printed log. Most tests start from buildCannon's layout, with alice's wall sign at 0 64 0, a
 * dispenser at 1 64 0 facing +x and iron at 2, 3 and 4. printed() both returns and clears the log,
 * so a test calls it just before the step whose output it then counts or searches.
 */
package me.zentato.TNTCannon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.junit.Test;

/** One test a job, through the host's commands. */
public class CannonJobsTest extends HostTest {
	/**
	 * Expected first line of a made cannon sign: ChatColor.BLUE's section-sign code followed by
	 * the tag.
	 */
	private static final String CANNON = "\u00a79[Cannon]";
	/**
	 * Expected red message for a player who may not build on or use the cannon.
	 */
	private static final String NO_PERMISSION = "\u00a7cYou do not have permission to do that!";

	/**
	 * freshServer has already started the plug-in once with no plugins folder, so the file read
	 * here holds only what the plug-in wrote on its own.
	 */
	@Test
	public void startWritesTheConfigAndUsesItsYieldAndIncindiary() throws Exception {
		File config = new File("plugins/TNTCannon/config.yml");
		String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// Quoting is part of the check: Yield and Incindiary are expected as quoted strings,
		// Enabled and the EXPLODE and BUSTER flags as plain booleans.
		for (String key : new String[] { "Yield: '4'", "Incindiary: 'true'", "Enabled: true", "EXPLODE: true", "BUSTER: true" }) {
			assertTrue(key, written.contains(key));
		}

		// The running copy is disabled before its file is replaced; startServer then builds a new
		// host whose plug-in reads the hand-written YAML, with unquoted values and Enabled false,
		// when it is enabled.
		host.getServer().getPluginManager().disablePlugins();
		Files.write(config.toPath(),
				"TNTCannon:\n  Yield: 2\n  Incindiary: false\n  Enabled: false\n".getBytes(StandardCharsets.UTF_8));
		startServer();
		buildCannon("[cannon]");
		// With TNTListener switched off, TNTCannon's own handler makes the sign.
		assertArrayEquals(new String[] { CANNON, "alice", "3", "" }, signLines());
		// The dispensed shot must carry the file's yield 2 and no fire, not the written defaults
		// of 4 and true.
		run("give 1 64 0 TNT 1");
		run("dispense 1 64 0");
		TNTPrimed tnt = (TNTPrimed) entities(EntityType.PRIMED_TNT).get(0);
		assertEquals(2f, tnt.getYield(), 0);
		assertFalse(tnt.isIncendiary());
	}

	/**
	 * First row traced: the sign at 0 64 0 with rotation 0 and a dispenser at 0 64 -1 with data 2
	 * give wall-sign data 3; x = 10 * rotation puts the four cannons at x 0, 40, 80 and 120.
	 */
	@Test
	public void cannonSignIsMadeBehindADispenserAndRefusedElsewhere() {
		// rotation, dispenser x z and data, the wall sign's data
		int[][] placements = { { 0, 0, -1, 2, 3 }, { 4, 1, 0, 5, 4 }, { 8, 0, 1, 3, 2 }, { 12, -1, 0, 4, 5 } };
		for (int[] p : placements) {
			int x = 10 * p[0];
			run("player alice " + x + " 64 0 tntcannon.sign", "block " + (x + p[1]) + " 64 " + p[2] + " DISPENSER " + p[3],
					"sign alice " + x + " 64 0 " + p[0] + " [cannon]");
			assertEquals(Material.WALL_SIGN, world.getBlockAt(x, 64, 0).getType());
			assertEquals(p[4], world.getBlockAt(x, 64, 0).getData());
			// A made sign carries the tag, the owner's name, and 0 in both aim lines.
			assertArrayEquals(new String[] { CANNON, "alice", "0", "0" }, world.getBlockAt(x, 64, 0).getLines());
			assertTrue(Cannon.isCannon(world.getBlockAt(x + p[1], 64, p[2])));
		}
		run("block 1 64 5 DISPENSER 5", "sign alice 0 64 5 4 [cannon]|public");
		assertEquals("PUBLIC", world.getBlockAt(0, 64, 5).getLines()[1]);
		// Clears the log so the refusal checks below see only the next sign's output.
		printed();

		// No dispenser stands at 1 64 9, so the sign is removed, dropped as an item, and alice is
		// told why.
		run("sign alice 0 64 9 4 [cannon]");
		assertEquals(Material.AIR, world.getBlockAt(0, 64, 9).getType());
		String refused = printed();
		assertTrue(refused.contains("dropped SIGN x1"));
		assertTrue(refused.contains("alice <- \u00a7cYou must place this type of sign behind a Dispenser!"));
		// A dispenser that faces along the sign does not have it behind.
		run("block 1 64 12 DISPENSER 2", "sign alice 0 64 12 4 [cannon]");
		assertEquals(Material.AIR, world.getBlockAt(0, 64, 12).getType());

		// bob is created without tntcannon.sign, so his sign is refused even with a dispenser
		// correctly behind it.
		run("player bob 0 70 0", "block 1 70 0 DISPENSER 5", "sign bob 0 70 0 4 [cannon]");
		assertEquals(Material.AIR, world.getBlockAt(0, 70, 0).getType());
		assertTrue(printed().contains("bob <- " + NO_PERMISSION));
	}

	@Test
	public void flankAndTopClicksAimWithinTen() {
		buildCannon("[cannon]");
		// Twelve rounds push past the limit, yet the lines stop at -10 and 10.
		for (int i = 0; i < 12; i++) {
			run("click alice LEFT 1 64 0 EAST", "click alice LEFT 1 64 0 UP");
		}
		assertEquals("-10", signLines()[2]);
		assertEquals("10", signLines()[3]);
		// Right clicks step each value one back from its limit, and a left click on the SOUTH
		// face, the one touching the barrel at x 2, changes neither line.
		run("click alice RIGHT 1 64 0 WEST", "click alice RIGHT 1 64 0 UP", "click alice LEFT 1 64 0 SOUTH");
		assertEquals("-9", signLines()[2]);
		assertEquals("9", signLines()[3]);
	}

	@Test
	public void flintAndSteelFiresTheAmmunitionFromTheBarrelEnd() {
		buildCannon("[cannon]");
		// The paper lies in two stacks of one, and a shot takes one of them.
		run("give 1 64 0 TNT 1", "give 1 64 0 FIREBALL 1", "give 1 64 0 PAPER 1", "give 1 64 0 PAPER 1", "give 1 64 0 SULPHUR 2");
		// The first shot uses the TNT set and leaves the FIREBALL one.
		run("hold alice FLINT_AND_STEEL", "click alice RIGHT 0 64 0 NORTH");
		List<CraftEntity> shots = entities(EntityType.PRIMED_TNT);
		assertEquals(1, shots.size());
		// The shot appears at x 6.0, two blocks past the barrel's last block at 4.
		assertEquals(6.0, shots.get(0).getLocation().getX(), 0);
		// EXPLODE in a NORMAL barrel of three: (0.5 + 0.2) * 1.3, times 2.8, along +x
		assertEquals(0.91 * 2.8, shots.get(0).getVelocity().getX(), 1e-9);
		assertEquals("[FIREBALL x1, PAPER x1, SULPHUR x1]", world.getBlockAt(1, 64, 0).getInventory().toString());

		// FIREBALL ammo flies as a ball that sets fire: (0.2 + 0.2) * 1.3, times 2.8
		run("click alice RIGHT 0 64 0 NORTH");
		// get(1) is taken as the second primed TNT, the one from this shot.
		TNTPrimed fireball = (TNTPrimed) entities(EntityType.PRIMED_TNT).get(1);
		assertTrue(fireball.isIncendiary());
		assertEquals(0.52 * 2.8, fireball.getVelocity().getX(), 1e-9);
		assertEquals("[]", world.getBlockAt(1, 64, 0).getInventory().toString());
	}

	@Test
	public void pelletsAndBustersExplodeOnceWhereTheyHit() {
		buildCannon("[cannon]");
		// No barrel; the muzzle is inside a block of stone deep enough that each shot hits stone
		// even where an earlier one blew a hole.
		run("block 2 64 0 AIR");
		// The stone box runs from x 3 to 14, so it also replaces the iron that was left at 3 and
		// 4.
		fill(3, 54, -8, 14, 72, 8);
		run("give 1 64 0 MELON_SEEDS 1", "give 1 64 0 EYE_OF_ENDER 1", "give 1 64 0 PAPER 2", "give 1 64 0 SULPHUR 2");
		run("hold alice FLINT_AND_STEEL", "click alice RIGHT 0 64 0 NORTH");
		List<CraftEntity> pellets = entities(EntityType.SNOWBALL);
		// One BUCK volley gives four pellets.
		assertEquals(4, pellets.size());
		for (CraftEntity pellet : pellets) {
			// BUCK without a barrel: 0.4 * 0.5, halved once, times 4
			assertEquals(0.4, pellet.getVelocity().getX(), 1e-9);
		}
		// Clears the log so the counts below cover only the 20 ticks.
		printed();
		run("tick 20");
		// Each of the four pellets sets off exactly one explosion of power 1.8 and is then
		// removed.
		assertEquals(4, count(printed(), "power 1.8"));
		assertTrue(entities(EntityType.SNOWBALL).isEmpty());

		// BUCK comes before BUSTER, and a volley takes one set.
		assertEquals("[EYE_OF_ENDER x1, PAPER x1, SULPHUR x1]", world.getBlockAt(1, 64, 0).getInventory().toString());
		run("click alice RIGHT 0 64 0 NORTH", "tick 20");
		String busted = printed();
		// The BUSTER volley logs one explosion of power 10.0 and eight of power 2.0.
		assertEquals(1, count(busted, "power 10.0"));
		assertEquals(8, count(busted, "power 2.0"));
	}

	@Test
	public void launchedTntExplodesNearAPlayerAndWhereItStops() {
		buildCannon("[cannon]");
		loadShots("TNT", 3);
		// bob stands at 16 64 0, on the shot's line of flight along +x.
		run("player bob 16 64 0", "hold alice FLINT_AND_STEEL", "click alice RIGHT 0 64 0 NORTH");
		printed();
		run("tick 5");
		// Within five ticks the TNT explodes once at power 6.0 and is gone.
		assertEquals(1, count(printed(), "power 6.0"));
		assertTrue(entities(EntityType.PRIMED_TNT).isEmpty());

		// bob moves out of the way, and a stone wall from x 10 to 13 stops the next shot.
		run("player bob 0 80 0");
		fill(10, 60, -4, 13, 68, 4);
		// The first right click on the sign also stepped line 2 (windage) through TNTCannon's power cycle.
		Sign sign = (Sign) world.getBlockAt(0, 64, 0).getState();
		sign.setLine(2, "0");
		sign.update();
		run("click alice RIGHT 0 64 0 NORTH", "tick 3");
		// After three ticks the shot rests against the wall with no x speed.
		assertEquals(0.0, entities(EntityType.PRIMED_TNT).get(0).getVelocity().getX(), 0);
		printed();
		run("tick 3");
		assertEquals(1, count(printed(), "power 6.0"));
		assertTrue(entities(EntityType.PRIMED_TNT).isEmpty());

		// Stopped beside a player, it still explodes once.
		fill(10, 60, -4, 13, 68, 4);
		sign.setLine(2, "0");
		sign.update();
		// The wall is rebuilt after the last blast, and bob at 11 64 0 stands next to where the
		// shot stops.
		run("player bob 11 64 0", "click alice RIGHT 0 64 0 NORTH");
		printed();
		run("tick 6");
		assertEquals(1, count(printed(), "power 6.0"));

		// A catapult shot that hit the wall and is gone sets off nothing beside bob.
		fill(10, 60, -4, 13, 68, 4);
		sign.setLine(2, "0");
		sign.update();
		// MINECART with TNT makes catapult ammo; the snowball check confirms the shot is already
		// gone before the log is cleared.
		run("give 1 64 0 MINECART 1", "give 1 64 0 TNT 1", "click alice RIGHT 0 64 0 NORTH", "tick 2");
		assertTrue(entities(EntityType.SNOWBALL).isEmpty());
		printed();
		run("tick 4");
		// None of the next four ticks may log an explosion.
		assertEquals(0, count(printed(), "explosion"));
	}

	@Test
	public void redstoneFiresOneTntWithTheSignsPowerAndOtherDispensersDispense() {
		buildCannon("[cannon]");
		Sign sign = (Sign) world.getBlockAt(0, 64, 0).getState();
		sign.setLine(2, "3");
		sign.update();
		run("give 1 64 0 TNT 2");
		run("dispense 1 64 0");
		List<CraftEntity> shots = entities(EntityType.PRIMED_TNT);
		assertEquals(1, shots.size());
		// This shot spawns at x 5.0, one block past the barrel's end.
		assertEquals(5.0, shots.get(0).getLocation().getX(), 0);
		assertEquals(3 * 1.3, shots.get(0).getVelocity().getX(), 1e-9);
		assertEquals("[TNT x1]", world.getBlockAt(1, 64, 0).getInventory().toString());
		// The last TNT leaves the slot empty, and nothing is left to fire.
		run("dispense 1 64 0", "dispense 1 64 0");
		// Two more dispenses with one TNT left give only one more shot.
		assertEquals("[]", world.getBlockAt(1, 64, 0).getInventory().toString());
		assertEquals(2, entities(EntityType.PRIMED_TNT).size());

		// A dispenser with no sign or barrel just drops one TNT item in front of itself at x 21.
		run("block 20 64 0 DISPENSER 5", "give 20 64 0 TNT 2");
		printed();
		run("dispense 20 64 0");
		assertTrue(printed().contains("dropped TNT x1 at 21.00 64.00 0.00"));
		assertEquals("[TNT x1]", world.getBlockAt(20, 64, 0).getInventory().toString());
		assertEquals(2, entities(EntityType.PRIMED_TNT).size());
	}

	@Test
	public void rightClicksOnTheSignCycleThePower() {
		buildCannon("[cannon]");
		String seen = "";
		for (int i = 0; i < 4; i++) {
			run("click alice RIGHT 0 64 0 NORTH");
			seen += signLines()[2];
		}
		assertEquals("3423", seen);
	}

	@Test
	public void cannonsResistStrangersCreativeBreaksExplosionsAndPistons() {
		buildCannon("[cannon]");
		loadShots("TNT", 1);
		run("player bob 0 64 3", "hold bob FLINT_AND_STEEL", "click bob LEFT 1 64 0 EAST", "click bob RIGHT 0 64 0 NORTH");
		assertEquals("0", signLines()[2]);
		assertTrue(world.getEntities().stream().allMatch(entity -> entity.getType() == EntityType.PLAYER));
		printed();
		// Both of bob's break attempts, on the sign and on the dispenser, are cancelled.
		run("break bob 0 64 0", "break bob 1 64 0");
		String refused = printed();
		assertEquals(2, count(refused, "BlockBreakEvent cancelled"));
		assertTrue(refused.contains("bob <- " + NO_PERMISSION));
		// Even the owner in creative mode cannot break the sign or a barrel block.
		run("gamemode alice CREATIVE", "break alice 0 64 0", "break alice 3 64 0");
		assertEquals(Material.WALL_SIGN, world.getBlockAt(0, 64, 0).getType());
		assertEquals(Material.IRON_BLOCK, world.getBlockAt(3, 64, 0).getType());

		// A power 3 explosion at the barrel removes the stone above it but leaves every cannon
		// block from x 0 to 4.
		run("block 3 65 0 STONE", "explode 3 64 0 3");
		assertEquals(Material.AIR, world.getBlockAt(3, 65, 0).getType());
		for (int x = 0; x <= 4; x++) {
			assertTrue(world.getBlockAt(x, 64, 0).getType() != Material.AIR);
		}
		printed();
		// Pushing or pulling cannon blocks with pistons is cancelled.
		run("piston extend 5 64 0 NORTH", "piston retract 3 64 2 EAST sticky");
		String pistons = printed();
		assertTrue(pistons.contains("BlockPistonExtendEvent cancelled"));
		assertTrue(pistons.contains("BlockPistonRetractEvent cancelled"));
	}

	@Test
	public void settingsSaveTheFlagsAndDisableThePlugin() throws Exception {
		// setEnabled(false) disables the plug-in at once, before save is called.
		TNTSettings settings = new TNTSettings(plugin);
		settings.setEnabled(false);
		assertFalse(plugin.isEnabled());
		settings.save();
		String saved = new String(Files.readAllBytes(new File("plugins/TNTCannon/config.yml").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(saved.contains("Enabled: false"));
		// With the plug-in off, the new sign keeps its lines as typed.
		buildCannon("[cannon]");
		assertArrayEquals(new String[] { "[cannon]", "", "", "" }, signLines());
	}
}
