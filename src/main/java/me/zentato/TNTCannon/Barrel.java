/*
 * Classifies the row of barrel blocks running out of a dispenser's front face as a cannon barrel.
 * getBarrel walks from the dispenser along its facing and collects consecutive blocks whose
 * material maps to a BarrelBlock. BarrelType.getBarrelType turns that row into a type: rows
 * shorter or longer than three become SHORT or LONG, and a three-block row is matched against each
 * named type's block set. getBarrelLength counts the same row without building it, and
 * getSignBlock looks for a wall sign directly behind the dispenser.
 */
package me.zentato.TNTCannon;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dispenser;

public class Barrel {

  public enum BarrelBlock {
    IRON_BLOCK(Material.IRON_BLOCK),
    DIAMOND_BLOCK(Material.DIAMOND_BLOCK),
    GOLD_BLOCK(Material.GOLD_BLOCK),
    EMERALD_BLOCK(Material.EMERALD_BLOCK);

    private final Material material;

    BarrelBlock(Material material) {
      this.material = material;
    }

    Material getMaterial() {
      return material;
    }

    /**
     * Linear scan over the four kinds; any other material yields null.
     */
    public static BarrelBlock fromMaterial(Material material) {
      for (BarrelBlock b : values()) {
        if (b.getMaterial() == material) {
          return b;
        }
      }
      return null;
    }

    /**
     * values() never holds null, so this is true exactly for the four listed materials.
     */
    public static boolean isBarrel(Material material) {
      if (Arrays.asList(values()).contains(fromMaterial(material))) {
        return true;
      }
      return false;
    }
  }

  public enum BarrelType {
    /**
     * These three carry no block set and are skipped when a three-block row is matched.
     */
    NONE(null),
    SHORT(null),
    LONG(null),
    NORMAL(new Barrel.BarrelBlock[]{
        BarrelBlock.IRON_BLOCK,
        BarrelBlock.IRON_BLOCK,
        BarrelBlock.IRON_BLOCK
    }),
    CATAPULT(new Barrel.BarrelBlock[]{
        BarrelBlock.EMERALD_BLOCK,
        BarrelBlock.IRON_BLOCK,
        BarrelBlock.IRON_BLOCK
    }),
    SHOTGUN(new Barrel.BarrelBlock[]{
        BarrelBlock.GOLD_BLOCK,
        BarrelBlock.IRON_BLOCK,
        BarrelBlock.IRON_BLOCK
    }),
    FIREBALL(new Barrel.BarrelBlock[]{
        BarrelBlock.DIAMOND_BLOCK,
        BarrelBlock.IRON_BLOCK,
        BarrelBlock.IRON_BLOCK
    });

    private BarrelBlock[] blocks;

    BarrelType(BarrelBlock[] blocks) {
      this.blocks = blocks;
    }

    public BarrelBlock[] getBarrelBlocks() {
      return blocks;
    }

    public static BarrelType getBarrelType(Block[] blocks) {
      if (blocks.length < 3) {
        for (Block b : blocks) {
          if (!BarrelBlock.isBarrel(b.getType())) {
            return NONE;
          }
        }
        return SHORT;
      }
      else if (blocks.length > 3) {
        for (Block b : blocks) {
          if (!BarrelBlock.isBarrel(b.getType())) {
            return NONE;
          }
        }
        return LONG;
      }
      else {
        // A type matches when every barrel block is one of the type's block kinds
        for (BarrelType b : BarrelType.values()) {
          if (b == NONE || b == SHORT || b == LONG) {
            continue;
          }
          // Only membership counts, not position, and declaration order settles ties. Three iron
          // blocks also fit CATAPULT, SHOTGUN and FIREBALL, but NORMAL is tried first. Emerald,
          // iron, iron breaks NORMAL at the emerald with count 1, then reaches count 3 under
          // CATAPULT.
          int count = 0;
          for (Block block : blocks) {
            if (!arrayContains(b.getBarrelBlocks(), BarrelBlock.fromMaterial(block.getType()))) {
              break;
            }
            count++;
          }
          if (count == b.getBarrelBlocks().length) {
            return b;
          }
        }
      }
      return NONE;
    }

    /**
     * Identity comparison works because enum constants are single instances; a null array gives
     * false.
     */
    private static boolean arrayContains(Object[] array, Object object) {
      if (array != null) {
        for (Object item : array) {
          if (item == object) {
            return true;
          }
        }
        return false;
      }
      return false;
    }
  }

  public static Block[] getBarrel(Dispenser dispenser) {
    BlockFace facing = ((org.bukkit.material.Dispenser) dispenser.getData()).getFacing();
    ArrayList<Block> barrel = new ArrayList<Block>();
    Block barrelBlock = dispenser.getBlock().getRelative(facing);
    // The first non-barrel block ends the row, so a gap cuts the barrel short; the dispenser
    // itself is not included.
    while (Barrel.BarrelBlock.isBarrel(barrelBlock.getType())) {
      barrel.add(barrelBlock);
      barrelBlock = barrelBlock.getRelative(facing);
    }
    return barrel.toArray(new Block[barrel.size()]);
  }

  public static BarrelType getBarrelType(Dispenser dispenser) {
    // Without the zero case an empty row would reach the below-three branch and come back SHORT.
    switch (getBarrel(dispenser).length) {
      case 0:
        return BarrelType.NONE;
      default:
        return (BarrelType.getBarrelType(getBarrel(dispenser)));
    }
  }

  /**
   * The block must be a dispenser or the cast fails; the count equals getBarrel's array length.
   */
  public static int getBarrelLength(Block block) {
    Dispenser disp = (Dispenser) block.getState();
    BlockFace facing = ((org.bukkit.material.Dispenser) disp.getData()).getFacing();
    int length = 0;
    while (Barrel.BarrelBlock.isBarrel(block.getRelative(facing).getType())) {
      length++;
      block = block.getRelative(facing);
    }
    return length;
  }

  public static Block getSignBlock(Block block) {
    BlockFace opposite = ((org.bukkit.material.Dispenser) block.getState().getData())
      .getFacing().getOppositeFace();
    // Only a wall sign directly behind counts; anything else yields null.
    switch (block.getRelative(opposite).getType()) {
      case WALL_SIGN:
        return block.getRelative(opposite);
      default:
        return null;
    }
  }
}
