/*
 * Turns a TNT dispense from a cannon dispenser into a launched primed TNT entity. When TNT is
 * dispensed, the handler finds the wall sign that getSignBlock picks and reads the base power from
 * the sign's third line. It counts the iron blocks of the barrel, and the barrel length sets both
 * a power multiplier and how far the shot may randomly stray. It spawns the TNT past the barrel's
 * end with the cached yield and incendiary setting, plays effects, and gives the entity to a
 * repeating TNTScheduler task. It then cancels the normal dispense and removes one TNT from the
 * dispenser's inventory itself.
 */
package me.zentato.TNTCannon.Listeners;

import java.util.Random;

import me.zentato.TNTCannon.TNTScheduler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.block.CraftDispenser;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Keeps the yield and incendiary flag passed to the constructor and applies them to every TNT it
 * launches.
 */
public class BlockDispense implements Listener {

	
	// Default Yield
	private int tntYield = 4;
	// Default Incindiary Boolean
	private boolean tntIncindiary = true;

	
	
	public BlockDispense(int yield, boolean incindiary) {
		
		
		// Cached Values
		tntYield = yield;
		tntIncindiary = incindiary;
		
	}
    
    // Get Length of Dispenser Barrel
    private int getBarrelLength(Block block) {
    	// Counts consecutive iron blocks, stepping along the BlockFace that the switch chooses for
    	// the dispenser's data value, and stops at the first block that is not iron. For example,
    	// three iron blocks followed by air give 3. Data values other than 2 to 5 match no case,
    	// so the result is 0.
    	int length = 0;
    	byte dir = block.getData();
    	
    	switch(dir) {
	    	case 2: // NORTH
	    		while(block.getRelative(BlockFace.EAST).getType() == Material.IRON_BLOCK) {
	    			block = block.getRelative(BlockFace.EAST);
	    			length++;
	    		}
	    		break;
	    	case 3: // SOUTH
	    		while(block.getRelative(BlockFace.WEST).getType() == Material.IRON_BLOCK) {
	    			block = block.getRelative(BlockFace.WEST);
	    			length++;
	    		}
	    		break;
	    	case 4: // WEST
	    		while(block.getRelative(BlockFace.NORTH).getType() == Material.IRON_BLOCK) {
	    			block = block.getRelative(BlockFace.NORTH);
	    			length++;
	    		}
	    		break;
	    	case 5: // EAST
	    		while(block.getRelative(BlockFace.SOUTH).getType() == Material.IRON_BLOCK) {
	    			block = block.getRelative(BlockFace.SOUTH);
	    			length++;
	    		}
	    		break;
    	 }
    	
    	return length;
	}
	// Get Sign attached to Dispenser Block
	private Block getSignBlock(Block block) {
		// For data values other than 2 to 5 the block stays the dispenser itself, which is not a
		// wall sign, so the method returns null.
		byte dir = block.getData();
		
        switch(dir) {
        case 2: // NORTH
        	block = block.getRelative(BlockFace.WEST);
        	break;
    	case 3: // SOUTH
    		block = block.getRelative(BlockFace.EAST);
    		break;
    	case 4: // WEST
    		block = block.getRelative(BlockFace.SOUTH);
    		break;
    	case 5: // EAST
    		block = block.getRelative(BlockFace.NORTH);
    		break;
		}
		
		if (block.getType() == Material.WALL_SIGN) {
        	return block;
		}
		return null;
	}

    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockDispense(BlockDispenseEvent e) {
        
       // Only TNT is handled here; any other item dispenses normally.
       ItemStack is = e.getItem();
        
        //If dispensing thing is TNT Block
        if (is.getType() == Material.TNT) {
        	
        	// Declare needed vars
        	byte d = e.getBlock().getData();
            
            Vector newvector = null;
            
            // Dispenser Location
            Location dispLoc = e.getBlock().getLocation();
            
            // Dispenser Block
            Block dispB = e.getBlock();
                        
            
            // Get length of Barrel
            int barrelLength = getBarrelLength(e.getBlock());
            
            
            double powerMod = 0.0D;
            Random rndInt = new Random();
            // randXZ ranges from 0 to 9/80 (about 0.11) and randY from 0 to 0.09. rand and rand2
            // pick the sign: values 0 to 4 flip it, which happens half the time.
            double randXZ = rndInt.nextInt(10);
            randXZ = randXZ / 80;
            double randY = rndInt.nextInt(10);
            randY = randY / 100;
            double rand = rndInt.nextInt(10);
            double rand2 = rndInt.nextInt(10);
            
            
            
            // Power setting for tnt
            double basePower = 3.0D;
            
            // Without a wall sign the event is not cancelled, so the dispenser fires TNT in the
            // normal way.
            if(getSignBlock(dispB) == null) {
            	return;
            }
            Sign sign = (Sign)getSignBlock(e.getBlock()).getState();
            // If the Sign on the Dispenser is a Valid Cannon Sign
            if (sign.getLine(0).equals(ChatColor.BLUE + "[Cannon]")) {
            	// A third line that is not a number makes parseDouble throw a
            	// NumberFormatException before anything is spawned.
            	basePower = Double.parseDouble(sign.getLine(2));
            } else {
            	return;
            }

            // Randomly flip the direction of the spread.
            if (rand <= 4) {
                randY = -1 * randY;
            }
            
            if (rand2 <= 4) {
            	randXZ = -1 * randXZ;
            }
            
            
            // How far the barrel extends out the front of the Cannon
            switch(barrelLength) {
            case 0:
            	powerMod = 0.5D;
            	randXZ= randXZ * 1.4;
	    		randY = randY * 1.4;
	    		break;
    		case 1:
    			powerMod = 1.0D;
    			randXZ= randXZ * .6;
	    		randY = randY * .6;
	    		break;
            case 2:
            	powerMod = 1.2D;
	    		randXZ= randXZ * .4;
	    		randY = randY * .4;
	    		break;
	    	case 3:
	    		powerMod = 1.3D;
				randXZ = randXZ * 0.25D;
				randY = randY * .25;
	    		break;
    		case 4:
    			powerMod = 1.1D;
				randXZ = randXZ * .18;
				randY = randY * .18;
    			break;
    		case 5:
    			powerMod = 0.8D;
				randXZ = randXZ * .12;
				randY = randY * .12;
    			break;
    		case 6:
    			powerMod = 0.7D;
				randXZ = randXZ * .1;
				randY = randY * .1;
    			break;
    		default:
    			powerMod = 0.6D;
    			randXZ = randY = 0;
    			break;
    		}
        
            //Modifier using Base Power from Sign on Cannon.
            double power = basePower * powerMod;
            
            // The facing axis gets the full power, the other horizontal axis gets randXZ, and the
            // vertical component is 0.5 plus randY. The spawn point moves 1 plus barrelLength
            // blocks forward, which puts it past the barrel's end. For example, facing north with
            // a barrel of 2 moves it -3 on z and -0.5 on x.
            switch(d) {
            	case 2: // NORTH
            		newvector = new Vector(randXZ, 0.5D + randY, -power );
            		dispLoc.add(-0.5D, 0.0D, (-1-barrelLength));
            		
            		break;
            	case 3: // SOUTH
            		newvector = new Vector(randXZ, 0.5D + randY, power);
            		dispLoc.add(0.5D, 0.0D, (1+barrelLength));
            		break;
        		case 4: // WEST
        			newvector = new Vector( -power , 0.5D + randY, randXZ);
        			dispLoc.add( -1-barrelLength, 0.0D, 0.5D );
        			break;
        		case 5: // EAST
        			newvector = new Vector( power , 0.5D + randY, randXZ);
        			
        			dispLoc.add( 1+barrelLength, 0.0D, -0.5D );
        			break;
            }
            
            
            TNTPrimed tnt = e.getBlock().getWorld().spawn(dispLoc, TNTPrimed.class);
            tnt.setVelocity(newvector);
            tnt.setIsIncendiary(tntIncindiary);
            tnt.setYield(tntYield);
            // At 20 ticks per second, 2000 ticks is 100 seconds.
            tnt.setFuseTicks(2000); // Setting the fuse ridiculously high.
            
            e.getBlock().getWorld().playEffect(dispLoc, Effect.BLAZE_SHOOT, 1);
            e.getBlock().getWorld().playEffect(dispLoc, Effect.SMOKE, 1);
            
            e.getBlock().getWorld().playEffect(dispLoc, Effect.MOBSPAWNER_FLAMES, 1);
            e.getBlock().getWorld().playEffect(dispLoc, Effect.BOW_FIRE, 1);
            
            // An explosion of power 0 gives the blast effect and sound without breaking any
            // blocks.
            e.getBlock().getWorld().createExplosion(dispLoc, 0.0F);
            
            // Schedule a repeating Task that tracks the Primed TNT
            TNTScheduler tntsched = new TNTScheduler(tnt);
            // The task first runs after 8 ticks and then every 3 ticks. The plugin is looked up by
            // the name "TNTCannon", so it must be loaded under that name. The id exists only after
            // scheduling, which is why it is passed to tntsched afterwards.
            Integer taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("TNTCannon"), tntsched, 8L, 3L);
            // Set the TaskID inside the TNTScheduler
            tntsched.setTaskID(taskID);
            
            // Cancel the dispenser from firing
            e.setCancelled(true);
                        
            
            // Parse the dispenser inventory to get the correct slot
            // Amount wise.
            CraftDispenser disp =  (CraftDispenser)e.getBlock().getState();
            
    		// The dispense was cancelled, so the dispenser does not use up an item. One TNT is
    		// therefore taken out here, and the edited array is written back with setContents.
    		ItemStack[] dispIS = disp.getInventory().getContents();
    		
    		Boolean isparse = false;
    		// Removes one item from only the first TNT stack; isparse stops any
    		// further decrement.
    		for (int i = 0; i <= dispIS.length - 1; i++) {
    			if(dispIS[i] != null) {
    				if (dispIS[i].getType() == Material.TNT && !isparse) {
    					dispIS[i].setAmount(dispIS[i].getAmount() - 1);
    					// The last one leaves the slot empty.
    					if (dispIS[i].getAmount() == 0) {
    						dispIS[i] = null;
    					}
    					isparse = true;
    					
    				}
    			}
    		}
    		disp.getInventory().setContents(dispIS);
        }
    }
}
