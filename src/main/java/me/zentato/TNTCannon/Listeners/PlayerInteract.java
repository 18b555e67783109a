package me.zentato.TNTCannon.Listeners;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Keeps non-owners from using another player's cannon and lets permitted players cycle its power
 * on the sign.
 */
public class PlayerInteract implements Listener {

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerInteract(PlayerInteractEvent e) {

		Player player = e.getPlayer();

		// Player Right Clicked Block
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {

			// Protect the Dispenser
			if (e.getClickedBlock().getType() == Material.DISPENSER) {
				byte d = e.getClickedBlock().getData();

				// Dispenser Location
				Location signLoc = e.getClickedBlock().getLocation();

				// Same lookup as BlockBreak: the sign is one block opposite the dispenser's
				// facing.
				switch (d) {

				case 2: // Dispenser Facing NORTH

					signLoc.add(0.0D, 0.0D, 1.0D);

					break;

				case 3: // Dispenser Facing SOUTH

					signLoc.add(0.0D, 0.0D, -1.0D);

					break;
				case 4: // Dispenser Facing WEST

					signLoc.add(1.0D, 0.0D, 0.0D);
					break;
				case 5: // Dispenser Facing EAST

					signLoc.add(-1.0D, 0.0D, 0.0D);
					break;
				}
				// Check to see if wall-sign is behind Dispenser
				if (e.getPlayer().getWorld().getBlockAt(signLoc)
						.getType() == Material.WALL_SIGN) {
					Sign sign = (Sign) e.getPlayer().getWorld().getBlockAt(signLoc).getState();

					// If the block is a Cannon-Sign and NOT owned by the Player
					if ((sign.getLine(0)
							.equals(ChatColor.BLUE + "[Cannon]"))
							&& !(sign.getLine(1).equals(player
									.getDisplayName()))) {
						// If the current Cannon-Sign is set to #PUBLIC, allow
						// the player to use it
						if (sign.getLine(1).equalsIgnoreCase("PUBLIC")) {
							// allow
							return;
						}
						// Otherwise only players with Admin Permissions may use it
						else {
							// A non-public cannon of another player fires only for holders of
							// tntcannon.admin; otherwise the click is cancelled.
							if (!player.hasPermission("tntcannon.admin")) {
								player.sendMessage(ChatColor.RED
										+ "You do not have permission to do that!");
								e.setCancelled(true);
								return;
							}
						}
					}
				}
			}

			// Change Powerlevel from 2-3-4
			if (e.getClickedBlock().getType() == Material.WALL_SIGN) {

				// Each right-click cycles the power 2 → 3 → 4 → 2. Any other value resets to 3.
				Sign sign = (Sign) e.getClickedBlock().getState();

				// If Cannon Sign
				if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) {
					// If Owned by Player OR Public
					if ((sign.getLine(1).equals(player.getDisplayName()))
							|| (sign.getLine(1).equals("PUBLIC"))) {
						// Update Sign
						if (sign.getLine(2).equals("2")) {
							sign.setLine(2, "3");
						} else if (sign.getLine(2).equals("3")) {
							sign.setLine(2, "4");
						} else if (sign.getLine(2).equals("4")) {
							sign.setLine(2, "2");
						} else {
							sign.setLine(2, "3");
						}
						// setLine only changes the snapshot, and update() writes it back to the
						// world.
						sign.update();
					} else if (player.hasPermission("tntcannon.admin")) {
						// Admins may change the power of any Cannon
						if (sign.getLine(2).equals("2")) {
							sign.setLine(2, "3");
						} else if (sign.getLine(2).equals("3")) {
							sign.setLine(2, "4");
						} else if (sign.getLine(2).equals("4")) {
							sign.setLine(2, "2");
						} else {
							sign.setLine(2, "3");
						}
						sign.update();
					}
				
					else {
						player.sendMessage(ChatColor.RED
								+ "You do not have permission to do that!");
						e.setCancelled(true);
					}
				}
			}
		}

	}
}
