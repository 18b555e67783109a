// Stand-in for the Bukkit/CraftBukkit server API (stubs/): only what TNTCannon and the console host call.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends Event implements Cancellable {
	private final Player player;
	private final Action action;
	private final Block clickedBlock;
	private final BlockFace blockFace;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Block clickedBlock, BlockFace blockFace) {
		this.player = player;
		this.action = action;
		this.clickedBlock = clickedBlock;
		this.blockFace = blockFace;
	}

	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}

	public BlockFace getBlockFace() {
		return blockFace;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * This stub only stores a flag; in Bukkit, cancelling also denies use of the clicked block and
	 * of the item in hand.
	 */
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
