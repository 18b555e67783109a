package me.zentato.TNTCannon;

import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.block.CraftDispenser;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class TNTCannon extends JavaPlugin {
	public static TNTCannon plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	public int tntYield = 4; // default power of tnt explosion
	public boolean tntIncindiary = true; // enable or disable incindiary
	
	public void defaultConfig() {
		String path = "TNTCannon";
		
		getConfig().addDefault(path +".Yield", "4");
		getConfig().addDefault(path +".Incindiary", "true");
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	public void loadConfig() {
		// The defaults are stored as strings; a bare number or boolean in the file is read as its
		// text. A non-numeric Yield throws NumberFormatException.
		tntYield = Integer.parseInt(String.valueOf(getConfig().get("TNTCannon.Yield", "4")));
		// Boolean.parseBoolean yields false for anything but "true" ignoring case, so a misspelled
		// value disables incendiary rather than failing.
		tntIncindiary = Boolean.parseBoolean(String.valueOf(getConfig().get("TNTCannon.Incindiary", true)));
	}
	
	// True when the text parses as an int.
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public void onDisable() {
		logger.info("[TNTCannon] disabled.");
	}

	public void onEnable() {
		// TNTSettings writes its own defaults only while config.yml is missing, so it loads first.
		TNTSettings settings = new TNTSettings(this);
		defaultConfig();
		loadConfig();

		PluginManager pm = getServer().getPluginManager();
		// Registered first, so at the same priority its handlers run before the ones below.
		pm.registerEvents(new TNTListener(settings, this), this);

		/*
		 * TNT Event
		 */
		pm.registerEvent(Event.Type.BLOCK_DISPENSE, new BlockListener() {
			// Counts consecutive iron blocks in front of the dispenser along its facing; the walk
			// stops at the first non-iron block. An unknown data value returns 0.
			private int getBarrelLength(Block block) {
				int length = 0;
				byte dir = block.getData();
				switch (dir) {
				case 2:
					while (block.getRelative(BlockFace.EAST).getType() == Material.IRON_BLOCK) {
						length++;
						block = block.getRelative(BlockFace.EAST);
					}
					break;
				case 3:
					while (block.getRelative(BlockFace.WEST).getType() == Material.IRON_BLOCK) {
						length++;
						block = block.getRelative(BlockFace.WEST);
					}
					break;
				case 4:
					while (block.getRelative(BlockFace.NORTH).getType() == Material.IRON_BLOCK) {
						length++;
						block = block.getRelative(BlockFace.NORTH);
					}
					break;
				case 5:
					while (block.getRelative(BlockFace.SOUTH).getType() == Material.IRON_BLOCK) {
						length++;
						block = block.getRelative(BlockFace.SOUTH);
					}
					break;
				}
				return length;
			}

			// Looks one block behind the dispenser, opposite the barrel direction, and returns it
			// only if it is a wall sign; otherwise null.
			private Block getSignBlock(Block block) {
				byte dir = block.getData();
				switch (dir) {
				case 2:
					block = block.getRelative(BlockFace.WEST);
					break;
				case 3:
					block = block.getRelative(BlockFace.EAST);
					break;
				case 4:
					block = block.getRelative(BlockFace.SOUTH);
					break;
				case 5:
					block = block.getRelative(BlockFace.NORTH);
					break;
				}
				if (block.getType() == Material.WALL_SIGN)
					return block;
				return null;
			}

			public void onBlockDispense(BlockDispenseEvent e) {
				ItemStack is = e.getItem();

				if (is.getType() == Material.TNT) {
					byte d = e.getBlock().getData();
					Vector newvector = null;
					Location dispLoc = e.getBlock().getLocation();
					Block dispB = e.getBlock();
					// Barrel length drives both the power multiplier and how much the random
					// spread is damped below.
					int barrelLength = getBarrelLength(e.getBlock());
					double powerMod = 0;

					Random rndInt = new Random();
					// Spread before damping is 0 to 9 divided by 80 sideways (up to about 0.11)
					// and 0 to 9 divided by 100 vertically (up to 0.09).
					double randXZ = rndInt.nextInt(10);
					randXZ = randXZ / 80;
					double randY = rndInt.nextInt(10);
					randY = randY / 100;
					double rand = rndInt.nextInt(10);
					double rand2 = rndInt.nextInt(10);
					double basePower = 3;

					// Check for the cannon sign behind the dispenser
					if (getSignBlock(dispB) == null)
						return;

					// Create sign object and check if valid.
					Sign sign = (Sign) getSignBlock(e.getBlock()).getState();
					// Only signs rewritten by the sign-change handler carry the blue prefix, so a
					// hand-typed "[Cannon]" line does not match.
					if (!sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]"))
						return;

					// Read sign configuration for tnt power
					basePower = Double.parseDouble(sign.getLine(2));

					// randomize x and y
					if (rand <= 4)
						randY = -randY;
					// Values 0 to 4 flip the sign, so each axis is negative half the time.
					if (rand2 <= 4)
						randXZ = -randXZ;

					// Add randomization to Y and X/Z based on barrel length
					switch (barrelLength) {
					// Barrel length 3 gives the highest multiplier; longer barrels lose power but
					// stay more accurate, and 7 or more removes spread entirely. With a sign power
					// of 3 and length 3, speed is 3 * 1.3 = 3.9.
					case 0:
						powerMod = 0.5;
						break;
					case 1:
						powerMod = 1.0;
						randXZ = randXZ * 0.6;
						randY = randY * 0.6;
						break;
					case 2:
						powerMod = 1.2;
						randXZ = randXZ * 0.4;
						randY = randY * 0.4;
						break;
					case 3:
						powerMod = 1.3;
						randXZ = randXZ * 0.25;
						randY = randY * 0.25;
						break;
					case 4:
						powerMod = 1.1;
						randXZ = randXZ * 0.18;
						randY = randY * 0.18;
						break;
					case 5:
						powerMod = 0.8;
						randXZ = randXZ * 0.12;
						randY = randY * 0.12;
						break;
					case 6:
						powerMod = 0.7;
						randXZ = randXZ * 0.10;
						randY = randY * 0.10;
						break;
					default:
						powerMod = 0.6;
						randXZ = 0;
						randY = 0;
						break;
					}
					basePower = basePower * powerMod;

					/*
					 * Dispenser Direction 2 = East 3 = West 4 = North 5 =
					 * South
					 */
					switch (d) {
					// The spawn point is placed just past the last barrel block; for barrel length
					// 2 facing case 2 it is three blocks along negative Z. Any other data value
					// leaves the vector null.
					case 2:
						// Dispenser East
						newvector = new Vector(randXZ,
								0.5 + randY, -basePower);
						dispLoc.add(0 , 0, -1 - barrelLength); // add one block to
															// spawn location
															// plus barrel
															// length
						break;
					case 3:
						// Dispenser West
						newvector = new Vector(randXZ,
								0.5 + randY, basePower);
						dispLoc.add(0 , 0, 1 + barrelLength);
						break;
					case 4:
						// Dispenser North
						newvector = new Vector(-basePower,
								0.5 + randY, randXZ);
						dispLoc.add(-1 - barrelLength , 0, 0);
						break;
					case 5:
						// Dispenser South
						newvector = new Vector(basePower,
								0.5 + randY, randXZ);
						dispLoc.add(1 + barrelLength , 0, 0);
						break;
					}

					// spawn the tnt and set velocity.
					TNTPrimed tnt = e.getBlock().getWorld()
							.spawn(dispLoc, TNTPrimed.class);
					tnt.setVelocity(newvector);
					tnt.setIsIncendiary(tntIncindiary);
					tnt.setYield(tntYield);
					// The long fuse leaves detonation to the scheduler's proximity and stop checks
					// rather than the normal timer.
					tnt.setFuseTicks(2000);

					// Start the Schedule and pass the tnt
					TNTScheduler tntsched = new TNTScheduler(tnt);
					// Starts after 8 ticks and then checks every 3 ticks; the returned id is
					// handed back so the task can cancel itself.
					Integer taskID = Bukkit.getScheduler()
							.scheduleSyncRepeatingTask(
									Bukkit.getPluginManager().getPlugin(
											"TNTCannon"), tntsched, 8L, 3L);
					tntsched.setTaskID(taskID);

					// CraftBukkit Implementation of removing item stack after dispensed...
					e.setCancelled(true);
					
					//Get an instance of the Dispenser
					CraftDispenser disp = (CraftDispenser)e.getBlock().getState(); 
					ItemStack dispIS[] = disp.getInventory().getContents();
					Boolean isparse = false;
					
					// The isparse flag makes sure only the first TNT stack found loses one item
					// even if several slots hold TNT.
					for(int i = 0; i <= dispIS.length - 1 ; i++) 
					{ 
						//if inventory slot is not empty and its of type TNT, and we have not parsed this dispenser.
						if(dispIS[i] != null && dispIS[i].getType() == Material.TNT && !isparse) 
						{ 
							//Decrease the stack size by 1. 
							dispIS[i].setAmount(dispIS[i].getAmount() - 1); 
							// The last one leaves the slot empty.
							if (dispIS[i].getAmount() == 0) { dispIS[i] = null; }
							isparse=true; 
						} 
					}
					
					//Set item stack.
					disp.getInventory().setContents(dispIS);
					
					//End removal item stack

				}
			}
		}, Event.Priority.Normal, this);

		/*
		 * Protect cannons and cycle the sign power on interact
		 */
		pm.registerEvent(Event.Type.PLAYER_INTERACT, new PlayerListener() {
			public void onPlayerInteract(PlayerInteractEvent e) {
				Player player = e
						.getPlayer();
				// Cannon dispensers and signs are guarded; the owner, anyone on a PUBLIC cannon
				// and holders of tntcannon.admin may use them.
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
					if (e.getClickedBlock().getType() == Material.DISPENSER) {
						byte d = e.getClickedBlock().getData();
						Location signLoc = e.getClickedBlock().getLocation();
						switch (d) {
						case 2:
							// Dispenser East
							signLoc.add(0, 0, 1); // sign is one block behind
													// the dispenser
							break;
						case 3:
							// Dispenser West
							signLoc.add(0, 0, -1);
							break;
						case 4:
							// Dispenser North
							signLoc.add(1, 0, 0);
							break;
						case 5:
							// Dispenser South
							signLoc.add(-1, 0, 0);
							break;
						}
						// Unlike getSignBlock, the offsets here are fixed per facing; an unknown
						// data value leaves the dispenser's own location, which is never a wall
						// sign.
						if (e.getPlayer().getWorld().getBlockAt(signLoc)
								.getType() == Material.WALL_SIGN) {
							Sign sign = (Sign) e.getPlayer().getWorld()
									.getBlockAt(signLoc).getState();
						if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]") && !sign.getLine(1).equals(player.getDisplayName())) {
							if(sign.getLine(1).equalsIgnoreCase("PUBLIC")) {
								// we do nothing. allow everyone to access public cannons.
								return;
							} else {
								if (!player.hasPermission("tntcannon.admin")) { 
									player.sendMessage(ChatColor.RED
										+ "You do not have permission to do that!");
									e.setCancelled(true);
									return;
								}
							}
						}
						}
					} else if (e.getClickedBlock().getType() == Material.WALL_SIGN) {
						Sign sign = (Sign) e
								.getClickedBlock().getState();
						if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) {
							if (!sign.getLine(1).equals(player.getDisplayName()) && !sign.getLine(1).equals("PUBLIC")) {
								if (!player.hasPermission("tntcannon.admin")) { 
									player.sendMessage(ChatColor.RED
										+ "You do not have permission to do that!");
									e.setCancelled(true);
									return;
								}
							}
							// Each right-click cycles the power line 2, 3, 4, and back to 2;
							// anything else resets it to 3.
							if (sign.getLine(2).equals("2"))
								sign.setLine(2, "3");
							else if (sign.getLine(2).equals("3"))
								sign.setLine(2, "4");
							else if (sign.getLine(2).equals("4"))
								sign.setLine(2, "2");
							else
								sign.setLine(2, "3");
							
							// Without update the changed line stays only in this state snapshot
							// and the world sign keeps its old text.
							sign.update();

						}
					}

				}
			}

		}, Event.Priority.Normal, this);

		/*
		 * Block Break Event
		 */
		pm.registerEvent(Event.Type.BLOCK_BREAK, new BlockListener() {
			public void onBlockBreak(BlockBreakEvent e) {
				Player player = e.getPlayer();
				if (e.getBlock().getType() == Material.WALL_SIGN) {
					Sign sign = (Sign) e.getBlock().getState();
					// Owners, public cannons and admins may break the sign; for anyone else the
					// break is cancelled.
					if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]") && !sign.getLine(1).equals(player.getDisplayName()))
						if(sign.getLine(1).equalsIgnoreCase("PUBLIC")) {
							// we do nothing. allow everyone to access public cannons.
							return;
						} else {
							if (!player.hasPermission("tntcannon.admin")) { 
								player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
								e.setCancelled(true);
								// Re-applying the state redraws the block for the client after the
								// cancelled break.
								e.getBlock().getState().update();
							}
						}
				}
				// A dispenser with a cannon sign behind it cannot be broken by anyone, owner
				// included, until the sign is removed.
				if (e.getBlock().getType() == Material.DISPENSER) {
					byte d = e.getBlock().getData();
					Location signLoc = e.getBlock().getLocation();
					switch (d) {
					case 2:
						// Dispenser East
						signLoc.add(0, 0, 1); // sign is one block behind the dispenser
						break;
					case 3:
						// Dispenser West
						signLoc.add(0, 0, -1);
						break;
					case 4:
						// Dispenser North
						signLoc.add(1, 0, 0);
						break;
					case 5:
						// Dispenser South
						signLoc.add(-1, 0, 0);
						break;
					}
					if (e.getBlock().getWorld().getBlockAt(signLoc).getType() == Material.WALL_SIGN) {
						Sign sign = (Sign) e.getBlock().getWorld()
								.getBlockAt(signLoc).getState();
						if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) {
							player.sendMessage(ChatColor.RED + "You must destroy the Sign first!!");
							e.setCancelled(true);
							e.getBlock().getState().update();
						}
					}
				}
			}
		}, Event.Priority.Normal, this);

		/*
		 * Block Event
		 */
		pm.registerEvent(Event.Type.SIGN_CHANGE, new BlockListener() {
			// Turns a "[cannon]" sign into a wall sign facing away from the dispenser it backs,
			// after checking placement and permission.
			public void onSignChange(SignChangeEvent e) {
				String[] lines = e.getLines();

				if (lines[0].equalsIgnoreCase("[cannon]")) {
					Location attachToLoc = e.getBlock().getLocation();
					// place the sign.
					byte d = e.getBlock().getData();
					byte d2 = 0;
					// Sign-post rotations are grouped into four quarter turns; the diagonal values
					// between them fall to the default and are rejected.
					switch (d) {
					case 3:
					case 4:
					case 5:
						// SIGN WEST
						// add one to x
						attachToLoc.add(1, 0, 0);
						// The wall-sign facing is chosen to match the dispenser at the offset, so
						// getSignBlock later finds it behind that dispenser.
						d2 = 0x4;
						break;
					case 7:
					case 8:
					case 9:
						// SIGN EAST
						// add one to z
						attachToLoc.add(0, 0, 1);
						d2 = 0x2;
						break;
					case 11:
					case 12:
					case 13:
						// SIGN NORTH
						// subtract one from x
						attachToLoc.add(-1, 0, 0);
						d2 = 0x5;
						break;
					case 15:
					case 0:
					case 1:
						// SIGN SOUTH
						// sub 1 from z
						attachToLoc.add(0, 0, -1);
						d2 = 0x3;
						break;
					default:
						// remove this busted sign + drop as an item.
						e.getBlock().setType(Material.AIR);
						e.getBlock().getWorld()
								.dropItemNaturally(e.getBlock().getLocation(),
										new ItemStack(Material.SIGN, 1));
						e.setCancelled(true);
						return;
					}
					Block dispenserBlock = e.getBlock().getWorld().getBlockAt(attachToLoc);
					// The dispenser must face away from the sign, so that the sign is behind it.
					if (dispenserBlock.getType() != Material.DISPENSER
							|| ((org.bukkit.material.Dispenser) dispenserBlock.getState().getData()).getFacing() != e.getBlock().getFace(dispenserBlock)) {
						// this block cannot be placed like this. no dispenser
						// found. drop as item.
						e.getBlock().setType(Material.AIR);
						e.getBlock().getWorld()
								.dropItemNaturally(e.getBlock().getLocation(),
										new ItemStack(Material.SIGN, 1));
						e.setCancelled(true);
						e.getPlayer()
								.sendMessage(
										ChatColor.RED + "You must place this type of sign behind a Dispenser!");
						return;
					}
					// Check if the player has permission to do this.
					if (!e.getPlayer().hasPermission("tntcannon.sign")) {
						// remove this sign + drop as an item.
						e.getBlock().setType(Material.AIR);
						e.getBlock().getWorld()
								.dropItemNaturally(e.getBlock().getLocation(),
										new ItemStack(Material.SIGN, 1));
						e.setCancelled(true);
						e.getPlayer().sendMessage(
								ChatColor.RED + "You do not have permission to do that!");
						return;
					}
					// Replaces the post sign with a wall sign of the computed facing before the
					// lines are written.
					e.getBlock().setType(Material.WALL_SIGN);
					e.getBlock().setData(d2);
					// The server writes the event's lines into the sign after the handlers.
					lines[0] = ChatColor.BLUE + "[Cannon]";
					// Set owner as name of player who placed it.
					if(lines[1].equalsIgnoreCase("public")) {
						lines[1] = "PUBLIC";
					} else {
						lines[1] = e.getPlayer().getDisplayName();
					}
					lines[2] = "3";
				}
			}
		}, Event.Priority.Normal, this);

		// The version comes from the plugin's description file.
		PluginDescriptionFile pdfFile = getDescription();
		logger.info("[TNTCannon] v" + pdfFile.getVersion() + " enabled.");
	}
}
