/*
 * Checks the plug-in's rules by calling Cannon, BarrelType, AmmoType and TNTSettings directly
 * rather than through clicks. The blocks are built with host commands or set straight in the
 * world. Each test covers one rule: barrel classification, the power formula, ammo recipes, how
 * much one volley uses, owner permission, finding the cannon from its parts, or shot spread.
 */
package me.zentato.TNTCannon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import me.zentato.TNTCannon.Barrel.BarrelType;
import me.zentato.TNTCannon.Cannon.AmmoType;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.junit.Test;

/** The rules that aiming, firing and protection rest on. */
public class CannonRulesTest extends HostTest {

	/**
	 * Lays the materials in a row along +x from 100 64 100, clear of buildCannon's cannon, and
	 * returns them in that order.
	 */
	private Block[] blocks(Material... materials) {
		Block[] row = new Block[materials.length];
		for (int i = 0; i < materials.length; i++) {
			row[i] = world.getBlockAt(100 + i, 64, 100);
			row[i].setType(materials[i]);
		}
		return row;
	}

	@Test
	public void barrelTypeComesFromTheBarrelBlocks() {
		Material iron = Material.IRON_BLOCK;
		// Cases traced: three iron is NORMAL, emerald at either end is CATAPULT, gold in the
		// middle is SHOTGUN, and diamond first is FIREBALL; two iron is SHORT, four is LONG, and
		// any stone makes NONE, even among iron.
		assertEquals(BarrelType.NORMAL, BarrelType.getBarrelType(blocks(iron, iron, iron)));
		assertEquals(BarrelType.CATAPULT, BarrelType.getBarrelType(blocks(Material.EMERALD_BLOCK, iron, iron)));
		assertEquals(BarrelType.CATAPULT, BarrelType.getBarrelType(blocks(iron, iron, Material.EMERALD_BLOCK)));
		assertEquals(BarrelType.SHOTGUN, BarrelType.getBarrelType(blocks(iron, Material.GOLD_BLOCK, iron)));
		assertEquals(BarrelType.FIREBALL, BarrelType.getBarrelType(blocks(Material.DIAMOND_BLOCK, iron, iron)));
		assertEquals(BarrelType.SHORT, BarrelType.getBarrelType(blocks(iron, iron)));
		assertEquals(BarrelType.LONG, BarrelType.getBarrelType(blocks(iron, iron, iron, iron)));
		assertEquals(BarrelType.NONE, BarrelType.getBarrelType(blocks(iron, Material.STONE)));
		assertEquals(BarrelType.NONE, BarrelType.getBarrelType(blocks(iron, Material.STONE, iron, iron)));
	}

	@Test
	public void powerAddsAmmoAndBarrelTermsThenScalesByLength() {
		// Each case is (ammo term + barrel term) times a length factor; BALL in a three-block
		// NORMAL barrel gives (1.0 + 0.4) * 1.3 = 1.82.
		assertEquals((1.0 + 0.4) * 1.3, Cannon.getPower(3, BarrelType.NORMAL, AmmoType.BALL), 1e-9);
		assertEquals((0.5 + 0.2) * 1.3, Cannon.getPower(3, BarrelType.NORMAL, AmmoType.EXPLODE), 1e-9);
		assertEquals((0.35 + 1.8) * 1.3, Cannon.getPower(3, BarrelType.CATAPULT, AmmoType.CATAPULT), 1e-9);
		assertEquals((0.4 + 0.8) * 1.3, Cannon.getPower(3, BarrelType.SHOTGUN, AmmoType.BUCK), 1e-9);
		assertEquals((0.2 + 1.0) * 1.3, Cannon.getPower(3, BarrelType.FIREBALL, AmmoType.FIREBALL), 1e-9);
		// The barrel term can be negative: BUSTER in a LONG barrel of seven gives (1.2 - 0.1) *
		// 0.6 = 0.66.
		assertEquals((1.2 - 0.1) * 0.6, Cannon.getPower(7, BarrelType.LONG, AmmoType.BUSTER), 1e-9);
		// Length 0 gives 0 for a SHORT barrel, while NONE at length 0 still gives 0.4 * 0.5 = 0.2.
		assertEquals(0.0, Cannon.getPower(0, BarrelType.SHORT, AmmoType.FIREBALL), 1e-9);
		assertEquals(0.4 * 0.5, Cannon.getPower(0, BarrelType.NONE, AmmoType.BUCK), 1e-9);
	}

	@Test
	public void ammoTypeNeedsEveryPartOfARecipeAndCatapultComesFirst() {
		run("block 50 64 50 DISPENSER 5");
		for (Material part : new Material[] { Material.TNT, Material.PAPER }) {
			run("give 50 64 50 " + part + " 1");
		}
		Dispenser dispenser = (Dispenser) world.getBlockAt(50, 64, 50).getState();
		// TNT and paper without sulphur make no ammo.
		assertEquals(AmmoType.NONE, AmmoType.getAmmoType(dispenser));
		run("give 50 64 50 SULPHUR 1");
		assertEquals(AmmoType.EXPLODE, AmmoType.getAmmoType(dispenser));
		run("give 50 64 50 MINECART 1");
		// Adding a minecart turns the still complete EXPLODE set into CATAPULT, so CATAPULT is
		// checked first.
		assertEquals(AmmoType.CATAPULT, AmmoType.getAmmoType(dispenser));
	}

	@Test
	public void buckshotTakesOneSetAVolleyAndTheShotgunOneAPellet() {
		buildCannon("[cannon]");
		TNTSettings settings = new TNTSettings(plugin);
		loadShots("MELON_SEEDS", 20);
		int left = 20;
		// Fires BUCK once for every barrel type from 20 sets; SHOTGUN uses four sets, one per
		// pellet, and every other type uses one. The assertion message names the barrel whose
		// count is off.
		for (BarrelType barrel : BarrelType.values()) {
			Cannon.fireCannon(world.getBlockAt(1, 64, 0), barrel, 3, AmmoType.BUCK, 0, 0, 1.0, settings,
					new TNTListener(settings, plugin));
			left -= barrel == BarrelType.SHOTGUN ? 4 : 1;
			assertEquals(barrel.name(), "[MELON_SEEDS x" + left + ", PAPER x" + left + ", SULPHUR x" + left + "]",
					world.getBlockAt(1, 64, 0).getInventory().toString());
		}
	}

	@Test
	public void permissionIsForTheOwnerPublicCannonsAndAdmins() {
		run("player owner 0 64 0", "player stranger 0 64 0", "player admin 0 64 0 tntcannon.admin");
		Block block = world.getBlockAt(0, 64, 0);
		block.setType(Material.WALL_SIGN);
		Sign sign = (Sign) block.getState();
		sign.setLine(1, "owner");
		assertTrue(Cannon.hasPermission(world.getPlayer("owner"), sign));
		assertFalse(Cannon.hasPermission(world.getPlayer("stranger"), sign));
		assertTrue(Cannon.hasPermission(world.getPlayer("admin"), sign));
		sign.setLine(1, "public");
		assertTrue(Cannon.hasPermission(world.getPlayer("stranger"), sign));
	}

	@Test
	public void cannonBlockIsFoundFromItsSignOrBarrelButNotAcrossAir() {
		buildCannon("[cannon]");
		Block dispenser = world.getBlockAt(1, 64, 0);
		// From the sign at x 0 and from the barrel's far end at x 4, the lookup returns the same
		// dispenser Block.
		assertSame(dispenser, Cannon.getCannonBlock(world.getBlockAt(0, 64, 0)));
		assertSame(dispenser, Cannon.getCannonBlock(world.getBlockAt(4, 64, 0)));
		run("block 6 64 0 IRON_BLOCK");
		// The iron at 6 is cut off from the barrel by air at 5, so it finds no cannon and is not a
		// cannon piece.
		assertNull(Cannon.getCannonBlock(world.getBlockAt(6, 64, 0)));
		assertTrue(Cannon.isCannonPiece(world.getBlockAt(4, 64, 0)));
		assertFalse(Cannon.isCannonPiece(world.getBlockAt(6, 64, 0)));
	}

	@Test
	public void spreadReachesBothSides() {
		buildCannon("[cannon]");
		TNTSettings settings = new TNTSettings(plugin);
		// Fires 24 shots with the same aim and 1.82, the power getPower gives for BALL in a
		// three-block NORMAL barrel. Both the sideways (z) and the vertical (y) speeds must fall
		// on each side of zero, and the assertion messages print the values.
		for (int i = 0; i < 24; i++) {
			Cannon.fireCannon(world.getBlockAt(1, 64, 0), BarrelType.NORMAL, 3, AmmoType.BALL, 0, 0, 1.82, settings,
					new TNTListener(settings, plugin));
		}
		double[] sideways = entities(EntityType.PRIMED_TNT).stream().mapToDouble(tnt -> tnt.getVelocity().getZ()).toArray();
		double[] vertical = entities(EntityType.PRIMED_TNT).stream().mapToDouble(tnt -> tnt.getVelocity().getY()).toArray();
		assertEquals(24, sideways.length);
		assertTrue(Arrays.toString(sideways), Arrays.stream(sideways).anyMatch(z -> z > 0) && Arrays.stream(sideways).anyMatch(z -> z < 0));
		assertTrue(Arrays.toString(vertical), Arrays.stream(vertical).anyMatch(y -> y > 0) && Arrays.stream(vertical).anyMatch(y -> y < 0));
	}
}
