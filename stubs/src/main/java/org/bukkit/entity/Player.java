// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.ItemStack;

public interface Player extends Entity {
	String getName();

	String getDisplayName();

	boolean hasPermission(String permission);

	void sendMessage(String message);

	GameMode getGameMode();

	ItemStack getItemInHand();
}
