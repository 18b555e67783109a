// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Slots of live item stacks; setContents keeps what it is given, a stack of no items too. */
public class CraftInventory implements Inventory {
	private final ItemStack[] slots;

	public CraftInventory(int size) {
		slots = new ItemStack[size];
	}

	/** The slots' own stacks, in a new array. */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = i < items.length ? items[i] : null;
		}
	}

	/** Puts the stack in the first empty slot. */
	public boolean add(ItemStack item) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				slots[i] = item;
				return true;
			}
		}
		return false;
	}

	public boolean contains(Material material, int amount) {
		int total = 0;
		for (ItemStack item : slots) {
			if (item != null && item.getType() == material) {
				total += item.getAmount();
			}
		}
		return total >= amount;
	}

	/**
	 * Bukkit's removeItem returns the amounts it could not remove; here a shortfall goes
	 * unreported.
	 */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] != null && slots[i].getType() == item.getType()) {
					int taken = Math.min(left, slots[i].getAmount());
					left -= taken;
					slots[i].setAmount(slots[i].getAmount() - taken);
					if (slots[i].getAmount() == 0) {
						slots[i] = null;
					}
				}
			}
		}
	}

	public Iterator<ItemStack> iterator() {
		return Arrays.asList(slots).iterator();
	}

	@Override
	public String toString() {
		List<ItemStack> items = new ArrayList<ItemStack>(Arrays.asList(slots));
		items.removeIf(item -> item == null);
		return items.toString();
	}
}
