/*
 * Handles the slowchat command. With no arguments it shows the configured usage message; with a
 * number it stores that value as the cooldown seconds in config.yml and confirms it. Each reply is
 * coloured from & codes and, for a player sender, gets PlaceholderAPI placeholders when that
 * plugin is enabled. Nothing happens while the chat manager is disabled in config.
 */
package net.seltarix;

import java.io.File;
import java.io.IOException;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SlowChatCommand implements CommandExecutor {

	public SlowChatCommand(Main main) {
		
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getBoolean("EnableChickensChatManager")) {
			if (cmd.getName().equalsIgnoreCase("slowchat")) {
				if (args.length == 0) {
					
					if (sender instanceof Player) {
						Player player = (Player)sender;
						sender.sendMessage(SlowChatArgsMessage(cfg, player));
					} else {
						sender.sendMessage(SlowChatArgsMessage(cfg));
					}
					
				} else {
					
					try {
					// Only the first argument is read. Input like "2.5" or "abc" gets the
					// not-a-number reply, while negative values are stored as given and 0 leaves
					// no message blocked.
					int number = Integer.parseInt(args[0]);
					
					cfg.set("SlowChatInSeconds", number);
					
					
					// SlowChat rereads the file on every chat event, so the saved value takes
					// effect on the next message without a reload.
					cfg.save(file);
					
					if (sender instanceof Player) {
						Player player = (Player)sender;
						sender.sendMessage(SlowChatEndMessage(cfg, number, player));
					} else {
						sender.sendMessage(SlowChatEndMessage(cfg, number));
					}
					}
					catch (NumberFormatException e) {
						sender.sendMessage("That was not a Number!");
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returns true in every case, so the server never prints the command's usage text, even
		// when the feature is disabled or the argument is invalid.
		return true;
	}
	
	public String SlowChatArgsMessage(YamlConfiguration cfg) {
		String Chat = cfg.getString("SlowChatCommandArgsMessage");
		
		Chat = ChatColor.translateAlternateColorCodes('&', Chat);

		return Chat;
	}
	public String SlowChatArgsMessage(YamlConfiguration cfg, Player player) {
		String Chat = cfg.getString("SlowChatCommandArgsMessage");
		
		Chat = ChatColor.translateAlternateColorCodes('&', Chat);

			
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			try {
				Chat = PlaceholderAPI.setPlaceholders(player, Chat);
			}
			catch(Exception e) {
				player.sendMessage("There was a problem sending the SlowChatArgsMessage message.");
				player.sendMessage("This is a problem with PlaceHolderAPI");
				e.printStackTrace();
			}
			
		}

		return Chat;
	}
	/**
	 * Console variant: the same text with %time% filled but no placeholder expansion, since there
	 * is no player to resolve placeholders for.
	 */
	public String SlowChatEndMessage(YamlConfiguration cfg, int number) {
		String Chat = cfg.getString("SlowChatEndMessage");
		Chat = Chat.replaceAll("%time%", String.valueOf(number));
		
		Chat = ChatColor.translateAlternateColorCodes('&', Chat);
		
		return Chat;
	}
	public String SlowChatEndMessage(YamlConfiguration cfg, int number, Player player) {
		String Chat = cfg.getString("SlowChatEndMessage");
		Chat = Chat.replaceAll("%time%", String.valueOf(number));
		
		Chat = ChatColor.translateAlternateColorCodes('&', Chat);
			
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			try {
				Chat = PlaceholderAPI.setPlaceholders(player, Chat);
			}
			catch(Exception e) {
				player.sendMessage("There was a problem sending the SlowChatEndMessage message.");
				player.sendMessage("This is a problem with PlaceHolderAPI");
				e.printStackTrace();
			}
			
		}
		return Chat;
	}
}
