// Stand-in for the Bukkit API's static access to the running server (stubs/Server.java).
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bukkit {
	private static Server server;
	static void setServer(Server s) { server = s; }
	public static Server getServer() { return server; }
	public static Server getPluginManager() { return server; }
	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
