// Stand-in for the Bukkit API's online player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private String customName;
	public Player(String name) { super(name); }
	public String getCustomName() { return customName; }
	public void setCustomName(String customName) { this.customName = customName; }
}
