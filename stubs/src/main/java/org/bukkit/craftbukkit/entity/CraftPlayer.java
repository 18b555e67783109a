// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.craftbukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer extends CraftEntity implements Player {
	private final String name;
	private final Set<String> permissions;
	private GameMode gameMode = GameMode.SURVIVAL;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

	public CraftPlayer(CraftWorld world, int id, Location location, String name, Collection<String> permissions) {
		super(world, id, location);
		this.name = name;
		this.permissions = new HashSet<String>(permissions);
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		// Only the set given when the player joined counts; Bukkit also grants permissions through
		// operator status and defaults.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		world.getServer().print(name + " <- " + message);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}
}
