package me.zentato.TNTCannon.Listeners;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Guards cannon signs and their dispensers against being broken by anyone other than the owner or
 * an admin.
 */
public class BlockBreak implements Listener {
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        
       
        // Only wall signs can be cannon signs, because SignChange turns every accepted cannon sign
        // into a wall sign.
        if (e.getBlock().getType() == Material.WALL_SIGN) {
            Sign sign = (Sign)e.getBlock().getState();
            // If the block is a Cannon-Sign and NOT owned by the Player
            if ((sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) && !(sign.getLine(1).equals(player.getDisplayName()))) {
                // If the current Cannon-Sign is set to #PUBLIC, allow the player to break it
                if (sign.getLine(1).equalsIgnoreCase("PUBLIC")) {
                    // allow
                    return;
                }
                // Otherwise only players with Admin Permissions may break it
                else {
                    // A sign owned by someone else and not PUBLIC breaks only for holders of
                    // tntcannon.admin.
                    if (!player.hasPermission("tntcannon.admin")) {
                        player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
                        e.setCancelled(true);
                        // Re-sends the block state so the client redraws the sign it already
                        // removed locally.
                        e.getBlock().getState().update();
                    }
                }
            }
        }
        
        //Prevent Dispenser Loophole
        if(e.getBlock().getType() == Material.DISPENSER) {
        	byte d = e.getBlock().getData();
        	
            Location signLoc = e.getBlock().getLocation();
                       	
        	// A cannon sign sits one block behind the dispenser's front, so step opposite to the
        	// facing, e.g. facing NORTH (2) looks at z+1. Other data values leave the location on
        	// the dispenser itself.
        	switch(d) {
        	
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
        	
        	// The dispenser cannot be broken while a cannon sign still hangs behind it, whoever
        	// owns the sign.
        	if(e.getBlock().getWorld().getBlockAt(signLoc).getType() == Material.WALL_SIGN) {
        		Sign sign = (Sign)e.getBlock().getWorld().getBlockAt(signLoc).getState();
        		
        		if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) {
        			player.sendMessage(ChatColor.RED + "You must destroy the Sign first!!");
        			e.setCancelled(true);
                    e.getBlock().getState().update();
                    return;
        		}
        	}
        	
        }
    }
    
}
