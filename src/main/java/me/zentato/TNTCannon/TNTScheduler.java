package me.zentato.TNTCannon;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

/**
 * Repeating task that follows one launched TNT and detonates it near a player, creature or other
 * TNT, or once its horizontal motion nearly stops.
 */
public class TNTScheduler implements Runnable  {
   private Entity tnt;
   private int id;
   private int tntYield;
   private boolean incindiary;
   public TNTScheduler(Entity tnt) {
	   this.tnt = tnt;
	   // Yield and incendiary are copied at construction so the explosion created here uses the
	   // values set on launch; any other entity, such as a catapult snowball, gives 0 and false.
	   if (tnt instanceof TNTPrimed) {
		   this.incindiary = ((TNTPrimed) tnt).isIncendiary();
		   this.tntYield = (int)((TNTPrimed) tnt).getYield();
	   }
	   
   }
   public void setTaskID(int id)
   {
      this.id = id;
   }
   // Method sets task id
                      
   public void cancel()
   {
      Bukkit.getScheduler().cancelTask(id);
   }
   // Method cancels task
                      
   @Override
   public void run()
   {
	   // Velocity is read before any detonation, so the stop check below uses this tick's motion.
	   Vector tntVelocity = tnt.getVelocity();
	   Double tntX = tntVelocity.getX();
	   Double tntZ = tntVelocity.getZ();
	   
	   // check chunk loaded for tnt
	   if(!tnt.getWorld().getChunkAt(tnt.getLocation()).isLoaded())
		   tnt.getWorld().getChunkAt(tnt.getLocation()).load();
		// if tnt no longer exists
		if(tnt.isDead()) { 
			cancel();
			return;
		}
	   // Detection box is 1.8 blocks each way; the first matching entity triggers one explosion.
	   List<Entity> nearbyEntities = tnt.getNearbyEntities(1.8, 1.8, 1.8);
	    if((nearbyEntities != null) && (nearbyEntities.size()>=1)){	
	    	Iterator<Entity> nearby = nearbyEntities.iterator();
	       	while (nearby.hasNext()) {
	    			Entity e = nearby.next();
			    	if((e instanceof Player) || (e instanceof TNTPrimed) || (e instanceof Creature)) {
			    		// explode.
			    		tnt.getWorld().createExplosion(tnt.getLocation(),this.tntYield,this.incindiary);
				    	// remove tnt
				    	tnt.remove();
			            // Stop the Schedule
			            cancel();
			            return;
			    	}
	    	}
	    }
		// if tnt is no longer moving on x and z axis.
		if(Math.abs(tntX) <= 0.03 && Math.abs(tntZ)  <= 0.03) {
			// explode
	    	tnt.getWorld().createExplosion(tnt.getLocation(),this.tntYield,this.incindiary);
	    	// remove tnt
	    	tnt.remove();
            // Stop the Schedule
            cancel();
            
		}
	} 
}
