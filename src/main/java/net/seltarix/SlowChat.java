/*
 * Enforces a per-player cooldown between chat messages when the chat manager is enabled in
 * config.yml. The chat handler keeps the time of each player's last accepted message in a
 * name-keyed map. It cancels any message sent before the configured number of seconds has passed
 * and tells the player how long is left. Quitting removes the player's entry, so the first message
 * after rejoining is always accepted.
 */
package net.seltarix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SlowChat implements Listener {
	/**
	 * Milliseconds since the epoch of each player's last message that passed. Blocked messages do
	 * not refresh it, so spamming does not extend the wait.
	 */
	private final Map<String, Long> cooldownTime = new HashMap<String, Long>();
	public SlowChat(Main main) {
	}
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled=true)
	public void onPlayerChat(final PlayerChatEvent event) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getBoolean("EnableChickensChatManager")) {
			int Chatslowtime = cfg.getInt("SlowChatInSeconds");
	        final Player p = event.getPlayer();
	        long now = System.currentTimeMillis();
	        String name = p.getName();
	        Long lastChat = this.cooldownTime.get(name);
	        if (lastChat != null) {
	            // Example: cooldown 3, last message at 10000 ms, now 11200 ms gives earliestNext
	            // 13000 and 1800 ms left. Integer division yields 1, and the +1 shows 2, so the
	            // shown value is never 0.
	            long earliestNext = lastChat + Chatslowtime*1000;
	            if (now < earliestNext) {
	                int timeRemaining = (int) ((earliestNext-now) / 1000L) + 1;
	                p.sendMessage(SlowChatMessage(timeRemaining, event.getPlayer()));
	                event.setCancelled(true);
	                return;
	            }
	        }
	        this.cooldownTime.put(name, now);
		}
    }
	@SuppressWarnings("unused")
	@EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getBoolean("EnableChickensChatManager")) {
	        Player p = event.getPlayer();
	        this.cooldownTime.remove(p.getName());
		}
    }
	public String SlowChatMessage(int timeRemaining, Player player) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		String Chat = cfg.getString("SlowChatMessage");
		// %time% is filled first, then colour codes and placeholders are applied to the result.
		Chat = Chat.replaceAll("%time%", String.valueOf(timeRemaining));
		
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
