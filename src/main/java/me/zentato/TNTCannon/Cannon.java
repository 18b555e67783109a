/*
 * Builds and fires cannons made from a dispenser with a wall sign on its back face whose first
 * line is a blue "[Cannon]". The lookup helpers find that dispenser or sign from a nearby block by
 * walking up to eleven blocks in each of the four horizontal directions. fireCannon turns a power
 * (usually from getPower), a windage and an elevation into a base velocity along the dispenser's
 * facing. For each barrel and ammo pair it then scales that velocity, adds random spread through
 * getNewVector, and launches primed TNT or snowballs from the barrel end. Each launch takes one of
 * every recipe material from the dispenser through consumeAmmo, and pellets and busters are
 * recorded in the listener's projectileIds map.
 */
package me.zentato.TNTCannon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Holds only static helpers and the AmmoType enum, so it keeps no state between calls.
 */
public class Cannon {
	
	/**
	 * Adds an ammo base to a barrel bonus, then scales the sum by barrel length. For example, BALL
	 * ammo in a NORMAL barrel of length 3 gives 1.0 + 0.4 = 1.4, and 1.4 × 1.3 = 1.82. NONE ammo
	 * adds nothing, and a NONE barrel adds no bonus.
	 */
	public static double getPower(int length, Barrel.BarrelType barrel, AmmoType ammo) {
		double base = 0.0;
		switch (ammo) {
			case CATAPULT:
				base += 0.35;
				break;
			case EXPLODE:
				base += 0.5;
				break;
			case FIREBALL:
				base += 0.2;
				break;
			case BUCK:
				base += 0.4;
				break;
			case BALL:
				base += 1.0;
				break;
			case BUSTER:
				base += 1.2;
				break;
		}
		// SHORT and LONG barrels lower the base. The other barrels raise it, with a larger bonus
		// when the ammo matches the barrel.
		switch(barrel) {
		case SHORT:
			base -= 0.2;
			break;
		case LONG:
			base -= 0.1;
			break;
		case NORMAL:
			base = (ammo == AmmoType.BALL) ? base + 0.4 : base + 0.2;
			break;
		case CATAPULT:
			base = (ammo == AmmoType.CATAPULT) ? base + 1.8 : base + 1.3;
			break;
		case SHOTGUN:
			base = (ammo == AmmoType.BUCK) ? base + 0.8 : base + 0.4;
			break;
		case FIREBALL:
			base = (ammo == AmmoType.FIREBALL) ? base + 1.0 : base + 0.8;
		default:
			break;	
		}
		
		// The multiplier peaks at length 3 (1.3). Lengths above 6, and negative lengths, fall to
		// the default of 0.6.
		switch (length) {
		case 0:
			return 0.5 * base;
		case 1:
			return 1.0 * base;
		case 2:
			return 1.2 * base;
		case 3:
			return 1.3 * base;
		case 4:
			return 1.1 * base;
		case 5:
			return 0.8 * base;
		case 6:
			return 0.7 * base;
		default:
			return 0.6 * base;
		}	
	}
	
	/**
	 * A block counts as a cannon only when it is a dispenser and the block directly behind it,
	 * opposite its facing, is a cannon sign.
	 */
	public static boolean isCannon(Block block) {		
		if (block == null) { return false; }
		if (block.getType() == Material.DISPENSER) {
			Dispenser dispenser = (Dispenser)block.getState();
			BlockFace facing =  ((org.bukkit.material.Dispenser) dispenser.getData()).getFacing();		
			if (isCannonSign(dispenser.getBlock().getRelative(facing.getOppositeFace()))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Grants use when the sign's second line exactly matches the player's display name. It also
	 * grants use when that line reads PUBLIC in any case, or when the player holds
	 * tntcannon.admin.
	 */
	public static boolean hasPermission(Player player, Sign sign) {
		if (sign.getLine(1).equals(player.getDisplayName())) {
			return true;
		} else if (sign.getLine(1).equalsIgnoreCase("PUBLIC") || player.hasPermission("tntcannon.admin")) {
			return true;
		}
		
		return false;
	}

	/**
	 * Only wall signs are checked, and the first line must equal the blue colour code followed by
	 * "[Cannon]", so a plain-text "[Cannon]" does not match.
	 */
	public static boolean isCannonSign(Block block) {				
		if (block == null) { return false; }
		if (block.getType() == Material.WALL_SIGN) {
			Sign sign = (Sign)block.getState();
			if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the block a cannon sign hangs on, or searches outward for a cannon. The result is
	 * null when none is found within eleven steps in any horizontal direction.
	 */
	public static Block getCannonBlock(Block block) {
		// When given the sign itself, the attached block is returned without checking that it is a
		// dispenser.
		if (isCannonSign(block)) {
			org.bukkit.material.Sign ms = (org.bukkit.material.Sign) block.getState().getData();
			return block.getRelative(ms.getAttachedFace());
		}
		Block unknownBlock = block;
		// Tries NORTH, SOUTH, EAST and WEST in turn. Each walk takes up to eleven steps and never
		// tests the starting block.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j <= 10; j++) {
				BlockFace direction = null;
				switch (i) {
				case 0:
					direction = BlockFace.NORTH;
					break;
				case 1:
					direction = BlockFace.SOUTH;
					break;
				case 2:
					direction = BlockFace.EAST;
					break;
				case 3:
					direction = BlockFace.WEST;
					break;
				}
				unknownBlock = unknownBlock.getRelative(direction);
				if (isCannon(unknownBlock)) {
					return unknownBlock;
				}
				
				if (isCannonSign(unknownBlock)) {
					org.bukkit.material.Sign ms = (org.bukkit.material.Sign) unknownBlock.getState().getData();
					return unknownBlock.getRelative(ms.getAttachedFace());
				}
				
				// An air block ends the walk in that direction, so a cannon is found only through
				// an unbroken run of solid blocks.
				if (unknownBlock.getType() == Material.AIR) { break; }				
			}
			// Restarts the next direction from the original block, not from where the last walk
			// stopped.
			unknownBlock = block;
		}
		return null;
	}
	
	/**
	 * Uses the same four-direction walk as getCannonBlock but does not stop at air. It returns the
	 * first cannon sign within eleven blocks, or null.
	 */
	public static Sign getCannonSign(Block block) {
		Block unknownBlock = block;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j <= 10; j++) {
				BlockFace direction = null;
				switch (i) {
				case 0:
					direction = BlockFace.NORTH;
					break;
				case 1:
					direction = BlockFace.SOUTH;
					break;
				case 2:
					direction = BlockFace.EAST;
					break;
				case 3:
					direction = BlockFace.WEST;
					break;
				}
				unknownBlock = unknownBlock.getRelative(direction);

				if (isCannonSign(unknownBlock)) {
					return (Sign)unknownBlock.getState();
				}
			}
			unknownBlock = block;
		}
		return null;
	}
	
	/**
	 * Dispensers and cannon signs always count as cannon pieces. Iron, gold, diamond and emerald
	 * blocks count only when getCannonBlock can reach a cannon from them, and every other material
	 * returns false.
	 */
	public static boolean isCannonPiece(Block block) {		
		if (block == null) { return false; }
		
		if (!isCannon(block) && !isCannonSign(block)) {
			ArrayList<Material> cannonParts = new ArrayList<Material>(Arrays.asList(
					Material.IRON_BLOCK,
					Material.GOLD_BLOCK,
					Material.DIAMOND_BLOCK,
					Material.EMERALD_BLOCK
					));
			if (!cannonParts.contains(block.getType())) {
				return false;
			}
			return getCannonBlock(block) != null;
		}
		
		return true;
	}
	
	/**
	 * Takes one item of each recipe material. For each material it decrements the first matching
	 * stack and removes the stack once it holds a single item.
	 */
	private static void consumeAmmo(Dispenser dispenser, AmmoType ammo) {		
		if (ammo == null) { return; }
		for (Material mat : ammo.getRecipe()) {
			for (ItemStack item : dispenser.getInventory()) {
				if (item != null && item.getType() == mat) {
					if (item.getAmount() != 1) { 
						item.setAmount(item.getAmount() - 1); 
					} else {
						dispenser.getInventory().removeItem(item);
					}
					// Stops after the first matching stack, so only one item per material is taken
					// even when several stacks match.
					break;
				}
			}
		}
	}
	
	/**
	 * Starts one block in front of the dispenser and steps barrelLength more blocks along its
	 * facing. fireCannon passes barrelLength + 1, so a barrel of length 3 fires from five blocks
	 * in front of the dispenser.
	 */
	private static Location getBarrelEnd(Block cannonBlock, int barrelLength) {
		org.bukkit.material.Dispenser dispenser = (org.bukkit.material.Dispenser) cannonBlock.getState().getData();
		Block fireBlock = cannonBlock.getRelative(dispenser.getFacing());
		for (int i = 0; i < barrelLength; i++) {
			fireBlock = fireBlock.getRelative(dispenser.getFacing());
		}
		return fireBlock.getLocation();
	}
	
	// Points the vector along the facing, scales it by powerMod and applies random spread
	private static Vector getNewVector(Vector initVector, BlockFace direction, double windage, double elevation, double spreadMod, double powerMod) {
		// Each side of the main axis is chosen with even odds, so the sideways and vertical
		// components move by up to spreadMod either way.
		Random r = new Random();
		
		// Only the axis matching the facing is scaled by powerMod. The other horizontal axis and y
		// receive only the random offset, and windage and elevation are not read here.
		double x = initVector.getX(), y = initVector.getY(), z = initVector.getZ();

		switch (direction) {
		case NORTH:
			// Each facing first forces the sign of its main axis: NORTH and EAST make x or z
			// negative, SOUTH and WEST make them positive. For example, NORTH with x = 0.91 and
			// powerMod 1.8 gives x = -1.638.
			if (x > 0) { x *= -1; }
			z = (r.nextInt(10) < 5) ? z + (spreadMod * r.nextFloat()) : z - (spreadMod * r.nextFloat());
			x *= powerMod;
			break;
		case EAST:
			if (z > 0) { z *= -1; }
			x = (r.nextInt(10) < 5) ? x + (spreadMod * r.nextFloat()) : x - (spreadMod * r.nextFloat());
			z *= powerMod;
			break;
		case SOUTH:
			if (x < 0) { x *= -1; }
			z = (r.nextInt(10) < 5) ? z + (spreadMod * r.nextFloat()) : z - (spreadMod * r.nextFloat());
			x *= powerMod;
			break;
		case WEST:
			if (z < 0) { z *= -1; }
			x = (r.nextInt(10) < 5) ? x + (spreadMod * r.nextFloat()) : x - (spreadMod * r.nextFloat());
			z *= powerMod;
			break;
		default:
			break;
		}

		y = (r.nextInt(10) < 5) ? y + (spreadMod * r.nextFloat()) : y - (spreadMod * r.nextFloat());
		return new Vector(x, y, z);
	}
	
	/**
	 * Spawns primed TNT at the barrel end with the given yield, fire flag and velocity, and hands
	 * it to a repeating TNTScheduler task.
	 */
	private static void _fire(Dispenser dispenser, AmmoType ammoType, Vector vector, Location location, float yield, boolean incendiary, long delay, long repeat) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin("TNTCannon");
		
		// Returns before anything spawns, so no TNT appears and no ammo is taken for NONE or null
		// ammo.
		if (ammoType == null || ammoType == AmmoType.NONE) { return; }
		TNTPrimed tnt = location.getWorld().spawn(location, TNTPrimed.class);
		tnt.setYield(yield);
		// A 400-tick fuse is 20 seconds at the standard 20 ticks per second.
		tnt.setFuseTicks(400);
		tnt.setIsIncendiary(incendiary);
		tnt.setVelocity(vector);
		TNTScheduler tntSched = new TNTScheduler(tnt);
		// The task is started with the delay and period in ticks, and its ID is handed back to the
		// scheduler object it runs.
		tntSched.setTaskID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, tntSched, delay, repeat));

		if (incendiary) {
			location.getWorld().playEffect(location, Effect.MOBSPAWNER_FLAMES, 10);
		}
		location.getWorld().playEffect(location, Effect.BLAZE_SHOOT, 10);
		location.getWorld().playEffect(location, Effect.GHAST_SHOOT, 10);
		// A power-0 explosion at the barrel end gives the firing blast without a blast strength.
		location.getWorld().createExplosion(location, 0);
		
		consumeAmmo(dispenser, ammoType);
	}
	
	/**
	 * Launches an entity that was already spawned (the catapult snowball) instead of spawning TNT.
	 * It plays the same effects and takes ammo the same way as the other overload.
	 */
	private static void _fire(Dispenser dispenser, AmmoType ammoType, Vector vector, Location location, Entity entity, long delay, long repeat) {
		Plugin plugin = Bukkit.getPluginManager().getPlugin("TNTCannon");
		if (ammoType == null || ammoType == AmmoType.NONE) { return; }
		TNTScheduler sched = new TNTScheduler(entity);
		// The repeating task is scheduled before the velocity is set, and the first run waits for
		// the delay.
		sched.setTaskID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, sched, delay, repeat));
		entity.setVelocity(vector);
		location.getWorld().playEffect(location, Effect.BLAZE_SHOOT, 10);
		location.getWorld().playEffect(location, Effect.GHAST_SHOOT, 10);
		location.getWorld().createExplosion(location, 0);
		consumeAmmo(dispenser, ammoType);
	}
	
	/**
	 * The barrel type picks the scaling, spread and power for each ammo. NONE and SHORT barrels
	 * halve the base vector, while LONG and NORMAL share one branch.
	 */
	public static void fireCannon(Block cannonBlock, Barrel.BarrelType barrelType, int barrelLength, Cannon.AmmoType ammoType, int windage, int elevation, double power, TNTSettings settings, TNTListener listener) {
			System.out.println("\nFire--");
			// Passing barrelLength + 1 puts the launch point one block past the barrel's last
			// block.
			Location barrelEnd = Cannon.getBarrelEnd(cannonBlock, barrelLength + 1);
			Dispenser dispenser = (Dispenser) cannonBlock.getState();
			Vector initVector = null;
			BlockFace facing =  ((org.bukkit.material.Dispenser) cannonBlock.getState().getData()).getFacing();
			System.out.println("power:" + power + ", windage:" + windage + ", elevation:" + elevation);
			// The face is recomputed from the dispenser to its neighbour. A cannon facing up or
			// down fires nothing.
			switch (cannonBlock.getFace(cannonBlock.getRelative(facing))) {
			case NORTH:
				// Power goes on the facing's main axis, with 0.33 × elevation on y and 0.33 ×
				// windage to the side. For example, SOUTH with power 1.82, elevation 2 and windage
				// -3 gives (1.82, 0.66, -0.99).
				initVector = new Vector(-power, 0.33 * elevation, 0.33 * (-windage));
				break;
			case EAST:
				initVector = new Vector(0.33 * windage, 0.33 * elevation, -power);
				break;
			case SOUTH:
				initVector = new Vector(power, 0.33 * elevation, 0.33 * windage);
				break;
			case WEST:
				initVector = new Vector(0.33 * -windage, 0.33 * elevation, power);
				break;
			default:
				return;
			}
			System.out.println("initVector:" + initVector);
			switch(barrelType) {
			case NONE:
				switch (ammoType) {
				case NONE:
					return;
				case CATAPULT:
					// The catapult shell is spawned first, so it can pick up a rider standing near
					// the barrel end before any velocity is computed.
					Snowball catapult = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
					List<Entity> nearbyEntities = catapult.getNearbyEntities(1.8, 1, 1.8);
					Vector catapultVector = null;
					if (nearbyEntities != null && !nearbyEntities.isEmpty()) {
						Random ran = new Random();
						// One entity within 1.8 blocks horizontally and 1 block vertically is
						// chosen at random to ride the shell.
						catapult.setPassenger(nearbyEntities.get(ran.nextInt(nearbyEntities.size())));
					}
					// A loaded catapult uses a different spread and power from an empty one.
					if (catapult.getPassenger() != null) {
						catapultVector = getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.8, 2.2);
					} else {
						catapultVector = getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.5, 2.5);
					}
					// Vector.multiply changes initVector in place, so the halving above also
					// changes the base vector for the rest of this call.
					Cannon._fire(dispenser, ammoType, catapultVector, barrelEnd, catapult, 5, 2);
					break;
				case EXPLODE:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.6, 1.8), barrelEnd, 6, false, 5, 2);
					break;
				case BUCK:
					// Halved once, so each of the four pellets starts from half of the first vector.
					initVector.multiply(0.5);
					// Four snowball pellets each get their own random spread, but all share a
					// single ammo charge taken after the loop.
					for (int i =0; i < 4; i++) {
						Vector v = getNewVector(initVector, facing, windage, elevation, 1.0, 4.0);
						Snowball pellet = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						pellet.setVelocity(v);
						// Pellets are recorded with false and busters with true, keyed by entity
						// ID. The listener that owns the map reads these flags.
						listener.projectileIds.put(pellet.getEntityId(), false);
					}
					consumeAmmo(dispenser, ammoType);
					break;
				// FIREBALL ammo flies as a ball that sets fire.
				case FIREBALL:
				case BALL:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.4, 1.8), barrelEnd, 2, ammoType == AmmoType.FIREBALL, 5, 2);
					break;
				case BUSTER:
					Vector busterVector = getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.4, 2.0);
					// Runs exactly once, so one buster is launched and one ammo charge is taken.
					for (int i =0; i < 1; i++) {
						Snowball buster = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						buster.setVelocity(busterVector);
						listener.projectileIds.put(buster.getEntityId(), true);
						consumeAmmo(dispenser, ammoType);
					}
					break;
				}
				break;
			case SHORT:
				switch (ammoType) {
				case NONE:
					return;
				case CATAPULT:
					Snowball catapult = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
					List<Entity> nearbyEntities = catapult.getNearbyEntities(1.8, 1, 1.8);
					Vector catapultVector = null;
					if (nearbyEntities != null && !nearbyEntities.isEmpty()) {
						Random ran = new Random();
						catapult.setPassenger(nearbyEntities.get(ran.nextInt(nearbyEntities.size())));
					}
					if (catapult.getPassenger() != null) {
						catapultVector = getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.5, 3.2);
					} else {
						catapultVector = getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.8, 3.5);
					}
					Cannon._fire(dispenser, ammoType, catapultVector, barrelEnd, catapult, 5, 2);
					break;
				case EXPLODE:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.35, 1.8), barrelEnd, 6, false, 5, 2);
					break;
				// Only the SHOTGUN barrel consumes ammo per pellet.
				case BUCK:
					initVector.multiply(0.5);
					for (int i =0; i < 4; i++) {
						Vector v = getNewVector(initVector, facing, windage, elevation, 1.0, 4.0);
						Snowball pellet = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						pellet.setVelocity(v);
						listener.projectileIds.put(pellet.getEntityId(), false);
					}
					consumeAmmo(dispenser, ammoType);
					break;
				case FIREBALL:
				case BALL:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.2, 1.8), barrelEnd, 2, ammoType == AmmoType.FIREBALL, 5, 2);
					break;
				case BUSTER:
					Vector busterVector = getNewVector(initVector.multiply(0.5), facing, windage, elevation, 0.25, 2);
					for (int i =0; i < 1; i++) {
						Snowball buster = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						buster.setVelocity(busterVector);
						listener.projectileIds.put(buster.getEntityId(), true);
						consumeAmmo(dispenser, ammoType);
					}
					break;
				}
				break;
			// LONG and NORMAL barrels use the full base vector with no halving, so they reach
			// farther than SHORT or no barrel.
			case LONG:
			case NORMAL:
				switch (ammoType) {
				case NONE:
					return;
				case CATAPULT:
					Snowball catapult = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
					List<Entity> nearbyEntities = catapult.getNearbyEntities(1.8, 1, 1.8);
					Vector catapultVector = null;
					if (nearbyEntities != null && !nearbyEntities.isEmpty()) {
						Random ran = new Random();
						catapult.setPassenger(nearbyEntities.get(ran.nextInt(nearbyEntities.size())));
					}
					if (catapult.getPassenger() != null) {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.3, 4.0);
					} else {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.5, 4.0);	
					}
					Cannon._fire(dispenser, ammoType, catapultVector, barrelEnd, catapult, 5, 2);
					break;
				case EXPLODE:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.25, 2.8), barrelEnd, 6, false, 5, 2);
					break;
				case BUCK:
					for (int i =0; i < 4; i++) {
						Vector v = getNewVector(initVector, facing, windage, elevation, 0.5, 8.0);
						Snowball pellet = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						pellet.setVelocity(v);
						listener.projectileIds.put(pellet.getEntityId(), false);
					}
					consumeAmmo(dispenser, ammoType);
					break;
				case FIREBALL:
				case BALL:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.1, 2.8), barrelEnd, 2, ammoType == AmmoType.FIREBALL, 5, 2);
					break;
				case BUSTER:
					Vector busterVector = getNewVector(initVector, facing, windage, elevation, 0.1, 3);
					for (int i =0; i < 1; i++) {
						Snowball buster = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						buster.setVelocity(busterVector);
						listener.projectileIds.put(buster.getEntityId(), true);
						consumeAmmo(dispenser, ammoType);
					}
					break;
				}
				break;
			// In a CATAPULT barrel, loaded and empty catapults get the same spread and power.
			case CATAPULT:
				switch (ammoType) {
				case NONE:
					return;
				case CATAPULT:
					Snowball catapult = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
					List<Entity> nearbyEntities = catapult.getNearbyEntities(1.8, 1, 1.8);
					Vector catapultVector = null;
					if (nearbyEntities != null && !nearbyEntities.isEmpty()) {
						Random ran = new Random();
						catapult.setPassenger(nearbyEntities.get(ran.nextInt(nearbyEntities.size())));
					}
					if (catapult.getPassenger() != null) {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.1, 4.0);
					} else {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.1, 4.0);	
					}
					Cannon._fire(dispenser, ammoType, catapultVector, barrelEnd, catapult, 5, 2);
					break;
				case EXPLODE:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.25, 2.8), barrelEnd, 6, false, 5, 2);
					break;
				case BUCK:
					for (int i =0; i < 4; i++) {
						Vector v = getNewVector(initVector, facing, windage, elevation, 0.5, 8.0);
						Snowball pellet = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						pellet.setVelocity(v);
						listener.projectileIds.put(pellet.getEntityId(), false);
					}
					consumeAmmo(dispenser, ammoType);
					break;
				case FIREBALL:
				case BALL:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.1, 2.8), barrelEnd, 2, ammoType == AmmoType.FIREBALL, 5, 2);
					break;
				case BUSTER:
					Vector busterVector = getNewVector(initVector, facing, windage, elevation, 0.1, 3);
					for (int i =0; i < 1; i++) {
						Snowball buster = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						buster.setVelocity(busterVector);
						listener.projectileIds.put(buster.getEntityId(), true);
						consumeAmmo(dispenser, ammoType);
					}
					break;
				}
				break;
			case SHOTGUN:
				switch (ammoType) {
				case NONE:
					return;
				case CATAPULT:
					Snowball catapult = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
					List<Entity> nearbyEntities = catapult.getNearbyEntities(1.8, 1, 1.8);
					Vector catapultVector = null;
					if (nearbyEntities != null && !nearbyEntities.isEmpty()) {
						Random ran = new Random();
						catapult.setPassenger(nearbyEntities.get(ran.nextInt(nearbyEntities.size())));
					}
					if (catapult.getPassenger() != null) {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.3, 4.0);
					} else {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.5, 4.0);	
					}
					Cannon._fire(dispenser, ammoType, catapultVector, barrelEnd, catapult, 5, 2);
					break;
				case EXPLODE:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.25, 2.8), barrelEnd, 6, false, 5, 2);
					break;
				case BUCK:
					// Each of the four pellets takes its own ammo charge, so one shot can use up
					// to four sets of the BUCK recipe.
					for (int i =0; i < 4; i++) {
						Vector v = getNewVector(initVector, facing, windage, elevation, 0.3, 10);
						Snowball pellet = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						pellet.setVelocity(v);
						listener.projectileIds.put(pellet.getEntityId(), false);
						consumeAmmo(dispenser, ammoType);
					}
					
					break;
				case FIREBALL:
				case BALL:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.1, 2.8), barrelEnd, 2, ammoType == AmmoType.FIREBALL, 5, 2);
					break;
				case BUSTER:
					Vector busterVector = getNewVector(initVector, facing, windage, elevation, 0.1, 3);
					for (int i =0; i < 1; i++) {
						Snowball buster = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						buster.setVelocity(busterVector);
						listener.projectileIds.put(buster.getEntityId(), true);
						consumeAmmo(dispenser, ammoType);
					}
					break;
				}
				break;
			case FIREBALL:
				switch (ammoType) {
				case NONE:
					return;
				case CATAPULT:
					Snowball catapult = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
					List<Entity> nearbyEntities = catapult.getNearbyEntities(1.8, 1, 1.8);
					Vector catapultVector = null;
					if (nearbyEntities != null && !nearbyEntities.isEmpty()) {
						Random ran = new Random();
						catapult.setPassenger(nearbyEntities.get(ran.nextInt(nearbyEntities.size())));
					}
					if (catapult.getPassenger() != null) {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.3, 4.0);
					} else {
						catapultVector = getNewVector(initVector, facing, windage, elevation, 0.5, 4.0);	
					}
					Cannon._fire(dispenser, ammoType, catapultVector, barrelEnd, catapult, 5, 2);
					break;
				case EXPLODE:
					// In a FIREBALL barrel, explosive and ball shots are incendiary. Everywhere
					// else only FIREBALL ammo is.
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.25, 2.8), barrelEnd, 6, true, 5, 2);
					break;
				case BUCK:
					for (int i =0; i < 4; i++) {
						Vector v = getNewVector(initVector, facing, windage, elevation, 0.5, 8.0);
						Snowball pellet = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						pellet.setVelocity(v);
						listener.projectileIds.put(pellet.getEntityId(), false);
					}
					consumeAmmo(dispenser, ammoType);
					break;
				case FIREBALL:
				case BALL:
					Cannon._fire(dispenser, ammoType, getNewVector(initVector, facing, windage, elevation, 0.1, 2.8), barrelEnd, 2, true, 5, 2);
					break;
				case BUSTER:
					Vector busterVector = getNewVector(initVector, facing, windage, elevation, 0.1, 3);
					for (int i =0; i < 1; i++) {
						Snowball buster = barrelEnd.getWorld().spawn(barrelEnd, Snowball.class);
						buster.setVelocity(busterVector);
						listener.projectileIds.put(buster.getEntityId(), true);
						consumeAmmo(dispenser, ammoType);
					}
					break;
				}
				break;
			}
	}
	
	/**
	 * Each constant holds the materials that make up one shot. NONE has an empty recipe.
	 */
	public static enum AmmoType {
		NONE(new Material[0]),
		CATAPULT(
				new Material[] {
						Material.MINECART,
						Material.TNT,
				}),
		EXPLODE(
				new Material[] {
						Material.TNT,
						Material.PAPER,
						Material.SULPHUR,
				}),
		FIREBALL(
				new Material[] {
						Material.FIREBALL,
						Material.PAPER,
						Material.SULPHUR,
				}),
		BUCK(
				new Material[] {
						Material.MELON_SEEDS,
						Material.PAPER,
						Material.SULPHUR,
				}),
		BALL(
				new Material[] {
						Material.CLAY_BALL,
						Material.PAPER,
						Material.SULPHUR,
				}),
		BUSTER(
				new Material[] {
						Material.EYE_OF_ENDER,
						Material.PAPER,
						Material.SULPHUR,
				});
		
		private Material[] materials;
		
		private AmmoType(Material[] materials) {
			this.materials = materials;
		}
		
		public Material[] getRecipe() {
			return materials;
		}
		
		/**
		 * Compares arrays by reference, so only an array returned by getRecipe matches. An equal
		 * array built elsewhere returns false.
		 */
		public static boolean isAmmoType(Material[] materials) {
			for (AmmoType type : AmmoType.values()) {
				if (type.getRecipe() == materials) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Matches a constant's exact, case-sensitive name and falls back to NONE for anything
		 * else, including null.
		 */
		public static AmmoType getAmmoType(String name) {
			for (AmmoType type : AmmoType.values()) {
				if (type.name().equals(name)) {
					return type;
				}
			}
			return AmmoType.NONE;
		}
		
		/**
		 * Returns the first constant, in declaration order, whose recipe materials are all present
		 * in at least one item. For example, a dispenser holding MINECART, TNT, PAPER and SULPHUR
		 * yields CATAPULT rather than EXPLODE.
		 */
		public static AmmoType getAmmoType(Dispenser dispenser) {
			Inventory di = dispenser.getInventory();
			for (AmmoType type : AmmoType.values()) {
				// NONE is skipped because its empty recipe would pass the count check and match
				// every dispenser.
				if (type != AmmoType.NONE) {					
					int count = 0;
					for (Material mat : type.getRecipe()) {
						if (!di.contains(mat, 1)) {
							break;
						}
						count++;
					}
					// The count reaches the recipe length only when no material was missing,
					// because a missing material ends the loop early.
					if (count >= type.getRecipe().length) {
						return type;
					}
				}
			}
			return AmmoType.NONE;
		}
	}
}
