/*
 * Runs a dispenser-based TNT cannon as a Bukkit listener: a wall sign behind a dispenser marks it
 * as a cannon and stores its owner, windage and elevation. Clicking the dispenser's sides or top
 * changes the windage and elevation written on that sign. Right-clicking the sign with flint and
 * steel reads those values, works out barrel type, length, ammo and power, and calls
 * Cannon.fireCannon, passing this listener along. Snowballs whose entity ids are keys in
 * projectileIds explode where they land. Other handlers stop cannon pieces from being broken
 * without permission, moved by pistons, destroyed by explosions or used for normal dispensing.
 */
package me.zentato.TNTCannon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import me.zentato.TNTCannon.Barrel.BarrelType;
import me.zentato.TNTCannon.Cannon.AmmoType;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Dispenser;
import org.bukkit.plugin.Plugin;

public class TNTListener implements Listener {

	/**
	 * Shared switch read by the interact, sign, dispense and break handlers, which do nothing
	 * while it reports disabled.
	 */
	private TNTSettings settings;
	
	/**
	 * Maps a snowball's entity id to the blast it makes on impact: true gives the ten-explosion
	 * volley, false a single small blast. The field is protected, so code in this package can add
	 * entries; each entry is removed after its first hit.
	 */
	protected HashMap<Integer, Boolean> projectileIds = new HashMap<Integer, Boolean>();

	public TNTListener(TNTSettings settings, Plugin plugin) {
		this.settings = settings;
	}

	@EventHandler
	public void onProjectileHit(ProjectileHitEvent e) {

		if ((e.getEntityType() == EntityType.SNOWBALL) && projectileIds.containsKey(e.getEntity().getEntityId())) {

			if (projectileIds.get(e.getEntity().getEntityId())) {
				// Volley trace: i=0 is a power-3 blast at the hit point; i=1..8 are power-2 blasts
				// pushed ahead along the velocity by 0.08*(i+1)+1 times it (1.16 for i=1, 1.72 for
				// i=8); i=9 is a power-10 blast at 1.8 times the velocity.
				for (int i = 0; i < 10; i++) {
					if (i == 0) {
						e.getEntity().getLocation().getWorld().createExplosion(e.getEntity().getLocation(), 3f);
					} else if (i != 9) {
						e.getEntity().getLocation().getWorld().createExplosion(e.getEntity().getLocation()
								.add(e.getEntity().getVelocity().multiply(0.08*(i+1) + 1.0)), 2f);
					} else {
						e.getEntity().getLocation().getWorld().createExplosion(e.getEntity().getLocation()
								.add(e.getEntity().getVelocity().multiply(0.08*(i+1) + 1.0)), 10f);
					}
				}
			} else {
				// A projectile flagged false makes one power-1.8 blast, 0.6 of its velocity ahead
				// of the hit point.
				e.getEntity().getLocation().getWorld().createExplosion(e.getEntity().getLocation()
						.add(e.getEntity().getVelocity().multiply(0.6)), 1.8f);
			}

			// Removing the id means a projectile triggers its blast only once.
			projectileIds.remove(e.getEntity().getEntityId());
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent e) {
		if (settings.isEnabled()) {
			Player player = e.getPlayer();

			if (!Cannon.isCannon(e.getClickedBlock()) && !Cannon.isCannonSign(e.getClickedBlock())) {
				return;
			}

			if (Cannon.isCannon(e.getClickedBlock())) {
				Block block = e.getClickedBlock();
				// The dispenser's facing comes from its material data, and the control sign is the
				// block on the opposite face.
				BlockFace facing = ((Dispenser) block.getState().getData()).getFacing();

				if (!Cannon.hasPermission(player, (Sign) block.getRelative(facing.getOppositeFace()).getState())) {
					return;
				}

				// Clicks on the bottom, front or back face change nothing; only the two sides and
				// the top adjust aim.
				ArrayList<BlockFace> badFaces = new ArrayList<BlockFace>(
						Arrays.asList(BlockFace.DOWN, facing, facing.getOppositeFace()));

				if (!badFaces.contains(e.getBlockFace())) {
					BlockFace left = null;
					BlockFace right = null;
					// Left and right are the sides seen from behind the dispenser: a north-facing
					// cannon has west on its left. A dispenser facing up or down leaves both null,
					// so no side click adjusts windage.
					switch (block.getFace(block.getRelative(facing))) {
					case NORTH:
						System.out.println("facing north");
						left = BlockFace.WEST;
						right = BlockFace.EAST;
						break;
					case EAST:
						left = BlockFace.NORTH;
						right = BlockFace.SOUTH;
						break;
					case SOUTH:
						left = BlockFace.EAST;
						right = BlockFace.WEST;
						break;
					case WEST:
						left = BlockFace.SOUTH;
						right = BlockFace.NORTH;
						break;
					default:
						break;
					}
					System.out.println("canon facing:" + facing);
					Sign sign = (Sign) block.getRelative(facing.getOppositeFace()).getState();

					// A sign line that is not an integer reads as 0.
					int windage = TNTCannon.isInteger(sign.getLine(2)) ? Integer.parseInt(sign.getLine(2)) : 0;
					int elevation = TNTCannon.isInteger(sign.getLine(3)) ? Integer.parseInt(sign.getLine(3)) : 0;

					// Windage and elevation are clamped to -10..10; a side click adjusts windage
					// whatever the click action.
					if (e.getBlockFace() == left) {
						if (windage > -10) {
							windage--;
						}
					} else if (e.getBlockFace() == right) {
						if (windage < 10) {
							windage++;
						}
					} else if (e.getBlockFace() == BlockFace.UP) {
						if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
							if (elevation < 10) {
								elevation++;
							}
						} else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
							// Only the right-click that lowers elevation is cancelled, so the
							// dispenser's normal right-click use doesn't happen there.
							e.setCancelled(true);
							if (elevation > -10) {
								elevation--;
							}
						}
					}

					// The sign is rewritten even when neither value changed.
					sign.setLine(2, "" + windage);
					sign.setLine(3, "" + elevation);
					sign.update(true);
				}
			} else if (Cannon.isCannonSign(e.getClickedBlock())) {
				Block block = Cannon.getCannonBlock(e.getClickedBlock());
				Sign sign = (Sign) e.getClickedBlock().getState();
				if (Cannon.hasPermission(player, sign)) {
					// Firing needs flint and steel in hand; cancelling the click stops the
					// ignition, and the forced update restores the sign's display.
					if (player.getItemInHand().getType() == Material.FLINT_AND_STEEL) {
						e.setCancelled(true);
						sign.update(true);

						int windage = TNTCannon.isInteger(sign.getLine(2)) ? Integer.parseInt(sign.getLine(2)) : 0;
						int elevation = TNTCannon.isInteger(sign.getLine(3)) ? Integer.parseInt(sign.getLine(3)) : 0;
						BarrelType barrelType = Barrel.getBarrelType((org.bukkit.block.Dispenser) block.getState());
						AmmoType ammoType = Cannon.AmmoType
								.getAmmoType((org.bukkit.block.Dispenser) Cannon.getCannonBlock(block).getState());
						// A NONE barrel counts as length 0, and the power is derived from that
						// length together with the barrel and ammo types.
						int barrelLength = barrelType == BarrelType.NONE ? 0 : Barrel.getBarrelLength(block);
						double power = Cannon.getPower(barrelLength, barrelType, ammoType);

						Cannon.fireCannon(Cannon.getCannonBlock(block), barrelType, barrelLength, ammoType, windage,
								elevation, power, settings, this);
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onSignChange(SignChangeEvent e) {
		if (settings.isEnabled()) {
			// Template for a new cannon sign: coloured header, the placer's display name as owner,
			// and windage and elevation of 0.
			String[] stdLines = new String[] { ChatColor.BLUE + "[Cannon]", e.getPlayer().getDisplayName(), "0", "0" };
			String[] signLines = e.getLines();

			// The trigger text is matched case-insensitively on the first line only.
			if (signLines[0].equalsIgnoreCase("[cannon]")) {
				if (e.getPlayer().hasPermission("tntcannon.sign")) {
					Location attachToLoc = e.getBlock().getLocation();
					byte data = e.getBlock().getData();
					byte attachData = 0;
					// The standing sign's rotation value picks the block it should attach to, one
					// step in that direction, and the matching wall-sign data value. Any rotation
					// not listed is refused: the block is cleared, a sign item is dropped and the
					// event is cancelled.
					switch (data) {
					case 0x0: // north
					case 0x1: // north
					case 0xF: // north
						attachToLoc.add(0, 0, -1);
						attachData = 0x3;
						break;
					case 0x3: // east
					case 0x4: // east
					case 0x5: // east
						attachToLoc.add(1, 0, 0);
						attachData = 0x4;
						break;
					case 0x7: // south
					case 0x8: // south
					case 0x9: // south
						attachToLoc.add(0, 0, 1);
						attachData = 0x2;
						break;
					case 0xB: // west
					case 0xC: // west
					case 0xD: // west
						attachToLoc.add(-1, 0, 0);
						attachData = 0x5;
						break;
					default: // prevents sign placement
						e.getBlock().setType(Material.AIR);
						e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(),
								new ItemStack(Material.SIGN, 1));
						e.setCancelled(true);
						return;
					}

					Block dispenserBlock = e.getBlock().getWorld().getBlockAt(attachToLoc);
					// The dispenser must face away from the sign, so that the sign is behind it.
					if (dispenserBlock.getType() == Material.DISPENSER
							&& ((Dispenser) dispenserBlock.getState().getData()).getFacing() == e.getBlock().getFace(dispenserBlock)) {
						signLines[0] = stdLines[0];
						// Writing "public" on the second line keeps the cannon public; any other
						// text is replaced by the placer's display name. Both aim lines are reset
						// to 0.
						signLines[1] = (signLines[1].equalsIgnoreCase("public")) ? "PUBLIC" : stdLines[1];
						signLines[2] = stdLines[2];
						signLines[3] = stdLines[3];

						// The standing sign becomes a wall sign with the computed data; its state
						// is then read back from the world, so the lines are written onto the new
						// block.
						e.getBlock().setTypeIdAndData(Material.WALL_SIGN.getId(), attachData, true);
						Sign newSign = (Sign) e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation())
								.getState();

						for (int i = 0; i < 4; i++) {
							newSign.setLine(i, signLines[i]);
						}

						newSign.update(true);
					} else {
						// A refused sign is removed and given back as an item instead of being
						// left in place.
						e.getBlock().setType(Material.AIR);
						e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(),
								new ItemStack(Material.SIGN, 1));
						e.setCancelled(true);
						e.getPlayer().sendMessage(ChatColor.RED + "You must place this type of sign behind a Dispenser!");
					}
				} else {
					e.getBlock().setType(Material.AIR);
					e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(),
							new ItemStack(Material.SIGN, 1));
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.RED + "You do not have permission to do that!");
				}
			}
		}
	}

	/**
	 * For a block break the player is told why and the block's state is re-sent so the client
	 * keeps showing it; any other event is only cancelled.
	 */
	private void cancelEvent(Cancellable e) {
		if (e instanceof BlockBreakEvent) {
			BlockBreakEvent bbe = (BlockBreakEvent) e;
			Player player = bbe.getPlayer();
			player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
			bbe.setCancelled(true);
			bbe.getBlock().getState().update();
		} else {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onEntityExplodeEvent(EntityExplodeEvent e) {
		// Cannon pieces are gathered first and removed afterwards, because removing from the block
		// list while iterating over it would throw a ConcurrentModificationException.
		ArrayList<Block> cannonBlocks = new ArrayList<Block>();
		for (Block block : e.blockList()) {
			if (Cannon.isCannonPiece(block)) {
				cannonBlocks.add(block);
			}
		}

		if (cannonBlocks != null) {
			e.blockList().removeAll(cannonBlocks);
		}
	}

	@EventHandler
	public void onBlockPistonRetractEvent(BlockPistonRetractEvent e) {
		// Only sticky pistons pull a block back, so only they are checked at the retract location.
		if (e.isSticky()) {
			if (Cannon.isCannonPiece(e.getRetractLocation().getBlock())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onBlockPistonExtendEvent(BlockPistonExtendEvent e) {
		// A single cannon piece among the pushed blocks cancels the whole push.
		for (Block block : e.getBlocks()) {
			if (Cannon.isCannonPiece(block)) {
				e.setCancelled(true);
				break;
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockDispenseEvent(BlockDispenseEvent e) {
		if (settings.isEnabled()) {
			// Cannon dispensers never dispense on their own; firing happens only through the sign
			// interaction.
			if (Cannon.isCannon(e.getBlock())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onBlockBreak(BlockBreakEvent e) {
		if (settings.isEnabled()) {
			Player player = e.getPlayer();
			if (Cannon.isCannonSign(e.getBlock())) {
				Sign sign = (Sign) e.getBlock().getState();
				// Creative players can't break a cannon sign or dispenser at all; survival players
				// need permission on the sign.
				if (player.getGameMode() == GameMode.CREATIVE) {
					e.setCancelled(true);
					sign.update(true);
				} else if (!Cannon.hasPermission(player, sign)) {
					cancelEvent(e);
				}
			} else if (Cannon.isCannon(e.getBlock())) {
				org.bukkit.block.Dispenser dispenser = (org.bukkit.block.Dispenser) e.getBlock().getState();
				Sign sign = (Sign) Barrel.getSignBlock(dispenser.getBlock()).getState();
				if (player.getGameMode() == GameMode.CREATIVE) {
					e.setCancelled(true);
					sign.update(true);
				} else if (!Cannon.hasPermission(player, sign)) {
					cancelEvent(e);
				}
			} else if (Cannon.isCannonPiece(e.getBlock())) {
				// For other cannon pieces with no cannon found, the break goes ahead without a
				// permission check.
				if (player.getGameMode() == GameMode.CREATIVE) {
					e.setCancelled(true);
				} else {
					Block cannonBlock = Cannon.getCannonBlock(e.getBlock());
					if (cannonBlock != null) {
						org.bukkit.block.Dispenser dispenser = (org.bukkit.block.Dispenser) cannonBlock.getState();
						Sign sign = (Sign) Barrel.getSignBlock(dispenser.getBlock()).getState();
						if (!Cannon.hasPermission(player, sign)) {
							cancelEvent(e);
						}
					}
				}
			}
		}
	}
}
