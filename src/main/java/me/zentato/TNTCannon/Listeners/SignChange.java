package me.zentato.TNTCannon.Listeners;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Turns a sign beginning with "[cannon]" into a cannon sign attached behind a dispenser, or
 * refuses it and returns the sign item.
 */
public class SignChange implements Listener {

    @EventHandler(priority = EventPriority.NORMAL)
    public void onSignChange(SignChangeEvent e) {

        // Create new proper lines for sign
        String[] stdLines = {ChatColor.BLUE + "[Cannon]", e.getPlayer().getDisplayName(), "3"};
        
        // Shortcut lines
        String[] signLines = e.getLines();
        
        // The match ignores case; the stored first line is replaced with the blue "[Cannon]" that
        // every other listener compares exactly.
        if (signLines[0].equalsIgnoreCase("[cannon]")) {
        	
        	// Location of the block the sign should be attached to
        	Location attachToLoc = e.getBlock().getLocation();
        	
        	// Rotation of the placed sign
        	byte d = e.getBlock().getData();
        	// d2 is the wall sign data value for the facing the placed sign will get.
        	byte d2 = 0;
        	
        	// The sign's rotation decides on which side the Dispenser
        	// is searched and which way the wall sign will face
        	
        	switch(d) {
        	
	        	// Only rotations near the four main directions are accepted. Diagonal rotations
	        	// (2, 6, 10, 14) fall to the default case and are refused.
	        	case 0:
	        	case 1:
	        	case 15:
	        		
	        		// Increment location for search
	        		attachToLoc.add(0.0D, 0.0D, -1.0D);
	        		d2 = 3;
	        		break;
		    	case 3:
		    	case 4: 
		    	case 5:
		    		
		    		// Increase Location for search
		    		attachToLoc.add(1.0D, 0.0D, 0.0D);
		    		d2 = 4;
		    		
		    		break;
		    	case 7:
		    	case 8:
		    	case 9:
		    		
		    		// Increase Location for search
		    		attachToLoc.add(0.0D, 0.0D, 1.0D);
		    		d2 = 2;
		    		
		    		break;
		    	case 11:
		    	case 12:
		    	case 13:
		    		
		    		// Increase Location for search
		    		attachToLoc.add(-1.0D, 0.0D, 0.0D);
		    		d2 = 5;
		    		
		    		break;
        	    default:
        	    	// The block is cleared and a sign dropped, so a rejected placement does not
        	    	// consume the item.
        	    	e.getBlock().setType(Material.AIR);
        	    	e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(Material.SIGN, 1));
       	            e.setCancelled(true);
    	    		return;
        	}

        	 // The block searched is the one the standing sign faces away from, where the
        	 // dispenser must stand.
        	 Block dispenserBlock = e.getBlock().getWorld().getBlockAt(attachToLoc);
        	 // The dispenser must face away from the sign, so that the sign is behind it.
        	 if (dispenserBlock.getType() != Material.DISPENSER
        			 || ((org.bukkit.material.Dispenser) dispenserBlock.getState().getData()).getFacing() != e.getBlock().getFace(dispenserBlock)) {
                 e.getBlock().setType(Material.AIR);
                 e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(Material.SIGN, 1));
                 e.setCancelled(true);

 				e.getPlayer().sendMessage(ChatColor.RED + "You must place this type of sign behind a Dispenser!");
 				return;
        	 }
        	
        	 // Check if Player has permissions to build Cannon
            if (!e.getPlayer().hasPermission("tntcannon.sign")) {
                // The permission is checked only after the placement has been checked, so a wrong
                // placement reports the placement message first.
                e.getBlock().setType(Material.AIR);
                e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(Material.SIGN, 1));
                e.setCancelled(true);

                e.getPlayer().sendMessage(ChatColor.RED + "You do not have permission to do that!");
                return;
            }

            // Populate Line 1
            signLines[0] = stdLines[0];

            
            // If Line 2 contains public, anyone may use the Cannon
            if (signLines[1].equalsIgnoreCase("public")) {
                // Stored in uppercase so that exact comparisons elsewhere match.
                signLines[1] = "PUBLIC";
            // If Line 2 contains anything other than public, set it to the user who made the Cannon.
            } else {
                // Stores getDisplayName(), which the owner checks elsewhere compare against.
                signLines[1] = stdLines[1];

            }
            // Set Line 3 to default power
            signLines[2] = stdLines[2];

            
            // Replace the placed sign with a wall sign using the computed data value
            e.getBlock().setTypeIdAndData(Material.WALL_SIGN.getId(), d2, true);

            // We themselves have to update the sign.
            Sign newSign = (Sign) e.getBlock().getWorld().getBlockAt(e.getBlock().getLocation()).getState();

            // Set Sign Text .. . .. Manually
            for (int i = 0; i < 4; i++) {
                // Index 3 keeps whatever the player typed on the fourth line.
                newSign.setLine(i, signLines[i]);
            }

            // Tell Bukkit to update the sign
            newSign.update(true);
        }
    }
    
}
