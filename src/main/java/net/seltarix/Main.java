/*
 * Plugin entry point that wires the chat features together and formats every chat line. On enable
 * it registers three listeners and the slowchat command, looks up Vault chat and permission
 * services, and creates config.yml if it is missing. It also takes the BetterNick API when
 * present, registers a PlaceholderAPI expansion and seeds anti-spam state for players already
 * online. The formatter builds each line from the configured Chat template by substituting a
 * prefix, a display name and the message, then sets it as the event format. The Vault providers
 * and BetterNick API sit in static fields read by the handlers.
 */
package net.seltarix;

import de.domedd.betternick.BetterNick;
import de.domedd.betternick.api.betternickapi.BetterNickAPI;

import java.io.File;
import java.util.regex.Matcher;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	public static Chat chat = null;
	public static Permission perms = null;
	public static BetterNickAPI api;
	@Override
	public void onEnable() {
		Events();
		Commands();
		setupChat();
		createConfig();
		setupPermissions();
		// getPlugin is non-null even when BetterNick is installed but disabled, unlike the
		// isPluginEnabled check used for PlaceholderAPI below.
		if(Bukkit.getPluginManager().getPlugin("BetterNick") != null) {
            api = BetterNick.getApi();
		}
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			new PlaceHolderAPI().register();
		}
		// Players already online at enable, for example after a reload, get no join event, so
		// their anti-spam entries are created here.
		for (Player p : this.getServer().getOnlinePlayers()) {
		         AntiSpamFilter.data.put(p.getName(), new PlayerDataHolder());
		}
	}
	private void Commands() {
		this.getCommand("SlowChat").setExecutor(new SlowChatCommand(this));
	}
	@Override
	public void onDisable() {

	}
	public void Events() {
		this.getServer().getPluginManager().registerEvents(new AntiSpamFilter(this), this);
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getServer().getPluginManager().registerEvents(new SlowChat(this), this);
	}
    private boolean setupChat()
    {
        RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
        // chat stays null when no Vault chat provider is registered. CheckVault then returns false
        // and prefixes fall back to a notice string.
        chat = rsp == null ? null : rsp.getProvider();
        return chat != null;
    }
   
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp == null ? null : rsp.getProvider();
        return perms != null;
    }
    private void createConfig() {
        try {
            if (!getDataFolder().exists()){
                 getDataFolder().mkdirs();
            }
            File file = new File(getDataFolder(), "config.yml");
			if (!file.exists()) {
				getServer().getConsoleSender().sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Config.yml not found, " + ChatColor.GREEN + "" + ChatColor.BOLD + "creating!");
				getConfig().set("Chat", "&b&l%player% &a> &b&l%message%");
				saveDefaultConfig();
			} else {
				getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "Config.yml found, loading!");
			}
        } catch(Exception e) {
        e.printStackTrace();
        }
    }
	@EventHandler(priority=EventPriority.HIGHEST)
	public void JoinEvent(PlayerJoinEvent e) {
		File file = new File(getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		// Each join replaces the entry, clearing the remembered last message on rejoin. With
		// anti-spam off no entry is made; the filter creates one on demand if it is later enabled.
		if(cfg.getBoolean("EnableAntiSpam")) {
			AntiSpamFilter.data.put(e.getPlayer().getName(), new PlayerDataHolder());
		}
		
	}
 	/**
 	 * Runs at HIGHEST, before the MONITOR anti-spam check, so a line is formatted even when the
 	 * filter cancels it afterwards.
 	 */
 	@EventHandler(priority=EventPriority.HIGHEST)
	public void chatFormat(AsyncPlayerChatEvent event) {
 		File file = new File(getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		// BetterNick handling needs both the config switch and a loaded API; otherwise the plain
		// branches below are used.
		boolean betternick = cfg.getBoolean("EnableBetterNick") && api != null;
		Player player = event.getPlayer();

 		String Message = event.getMessage();
 		String Prefix;
		if(betternick == false) {
			if(CheckVault()) {
				Prefix = chat.getPlayerPrefix(player);
			}else {
				Prefix = "You need vault for Prefixs!";
			}
			// Turns & colour codes in the prefix into section-sign codes. The notice text has no &
			// and passes through unchanged.
			Prefix = Prefix.replaceAll("&", "§");
		}else {
			// A nicked player gets an empty prefix; anyone else gets the Vault prefix exactly as
			// in the plain branch.
			if(api.isPlayerNicked(player)) {
				Prefix = "";
			}else {
				if(CheckVault()) {
					Prefix = chat.getPlayerPrefix(player);
				}else {
					Prefix = "You need vault for Prefixs!";
				}
				Prefix = Prefix.replaceAll("&", "§");
			}
		}
		String Format = cfg.getString("Chat");
		String Name;
		// Prefers the entity custom name over the login name; a nicked player's nickname overrides
		// both below.
		if (player.getCustomName() == null) {
			Name = player.getName();
		} else {
			Name = player.getCustomName();
		}
		if(betternick == false) {
			Format = Format.replaceAll("%player%", Name);
		}else {
			if(api.isPlayerNicked(player)) {
				Format = Format.replaceAll("%player%", api.getNickName(player));
			}else {
				Format = Format.replaceAll("%player%", Name);
			}
		}
		// Player text is translated with both % and & as the code character, so "&cHi" and "%cHi"
		// both become red "Hi".
		if(cfg.getBoolean("EnableColorCode")) {
			Message = ChatColor.translateAlternateColorCodes('%', Message);
			Message = ChatColor.translateAlternateColorCodes('&', Message);
		}
			
		// If placeholder expansion throws, the event is cancelled. Formatting continues with the
		// unexpanded template, but the line is not delivered.
		if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			try {
				Format = PlaceholderAPI.setPlaceholders(event.getPlayer(), Format);
			}
			catch(Exception e) {
				player.sendMessage("There was a problem sending this message.");
				player.sendMessage("This is a problem with PlaceHolderAPI");
				e.printStackTrace();
				event.setCancelled(true);
			}
			
		}
		// The template's & codes are translated before the prefix and message are inserted, so &
		// in player text stays literal unless EnableColorCode translated it above.
		Format = ChatColor.translateAlternateColorCodes('&', Format);
        // quoteReplacement keeps any $ or \ in the prefix literal inside replaceAll. The message's
        // % signs are doubled because setFormat feeds the string to String.format, where %% prints
        // a single %.
        Format = Format.replaceAll("%prefix%", Matcher.quoteReplacement(Prefix));
        Format = Format.replaceAll("%message%", Matcher.quoteReplacement(Message.replace("%", "%%")));
		// With Factions present, some of its placeholders left in the format are replaced with
		// fixed text before use; otherwise the format is used unchanged.
		if(Bukkit.getServer().getPluginManager().getPlugin("Factions") == null) {
			try {
				// setFormat throws on a format String.format cannot accept. The fallback sends the
				// built line straight to every online player and cancels the event so it is not
				// sent twice.
				event.setFormat(Format);
			}
			catch(Exception e) {
				for(Player allplayer : Bukkit.getOnlinePlayers()) {
					Bukkit.getConsoleSender().sendMessage("There was a error trying to send that message as a chat message"
							+ "so it was send as a normal message, please ignore this until it's fixed.");
					allplayer.sendMessage(Format);
					event.setCancelled(true);
				}
			}
		}
		else {
			Format = Format.replaceAll("%factions.id_warzone%", "warzone");
			Format = Format.replaceAll("%factions.id_safezone%", "safezone");
			Format = Format.replaceAll("%factions.money%", "faction-");
			try {
				event.setFormat(Format);
			}
			catch(Exception e) {
				for(Player allplayer : Bukkit.getOnlinePlayers()) {
					Bukkit.getConsoleSender().sendMessage("There was a error trying to send that message as a chat message"
							+ "so it was send as a normal message, please ignore this until it's fixed.");
					allplayer.sendMessage(Format);
					event.setCancelled(true);
				}
			}
		}
	}
    
 	/**
 	 * Logs to the console on every call, which happens once for each chat line needing a prefix.
 	 */
 	private boolean CheckVault() {
 		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null || chat == null) {
 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "If you want prefix support please use Vault!");
 			return false;
 		}else {
 			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Found Vault!");
 			
 			return true;
 		}
 	}
}
