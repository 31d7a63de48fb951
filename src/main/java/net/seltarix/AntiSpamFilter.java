/*
 * Blocks a chat message when it equals, ignoring case, the last message that player got through
 * while anti-spam was on. Each chat event rereads config.yml and fetches or creates the player's
 * PlayerDataHolder in a shared static map keyed by name. It then either cancels the event with the
 * configured notice or records the message as the new last one. Main seeds this map on enable and
 * resets entries on join.
 */
package net.seltarix;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiSpamFilter implements Listener {
	/**
	 * Concurrent because AsyncPlayerChatEvent can fire off the main thread while joins write
	 * entries. Keys are player names, not UUIDs.
	 */
	public static ConcurrentHashMap<String, PlayerDataHolder> data = new ConcurrentHashMap<String, PlayerDataHolder>();
	public AntiSpamFilter(Main main) {
	}
	
	/**
	 * At MONITOR with ignoreCancelled, this runs after every other handler and skips messages they
	 * already cancelled, so those never become the stored last message.
	 */
	@SuppressWarnings("unused")
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled=true)
	public void ChatHandler(AsyncPlayerChatEvent e) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if (cfg.getBoolean("EnableAntiSpam")) {
			PlayerDataHolder pdata = data.computeIfAbsent(e.getPlayer().getName(), k -> new PlayerDataHolder());
			// Example: "hi" then "HI" cancels the second. A cancelled message leaves lastMessage
			// unchanged, so every further repeat stays blocked.
			if (pdata.lastMessage.equalsIgnoreCase(e.getMessage())) {
				e.getPlayer().sendMessage(AntiSpamMessage(e.getPlayer()));
				e.setCancelled(true);
			} else {
				pdata.lastMessage = e.getMessage();
			}
		}
	}
	public String AntiSpamMessage() {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		String Chat = cfg.getString("AntiSpamMessage");
		
		Chat = ChatColor.translateAlternateColorCodes('&', Chat);

		return Chat;
	}
	/**
	 * Same text as the no-argument form, plus PlaceholderAPI placeholders filled for the player.
	 * If expansion throws, the coloured text is returned without placeholders.
	 */
	public String AntiSpamMessage(Player player) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		String Chat = cfg.getString("AntiSpamMessage");
		
		Chat = ChatColor.translateAlternateColorCodes('&', Chat);
		
			
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			try {
				Chat = PlaceholderAPI.setPlaceholders(player, Chat);
			}
			catch(Exception e) {
				player.sendMessage("There was a problem sending the SlowChatMessage message.");
				player.sendMessage("This is a problem with PlaceHolderAPI");
				e.printStackTrace();
			}
			
		}

		return Chat;
	}
}
