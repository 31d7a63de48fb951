/*
 * Answers the PlaceholderAPI placeholder slowchat under the expansion identifier
 * chickenschatmanager. It rereads config.yml from Main's data folder on every request, so a value
 * saved since shows at once.
 */
package net.seltarix;

import java.io.File;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceHolderAPI extends PlaceholderExpansion {
	@Override
	public String getIdentifier() {
		return "chickenschatmanager";
	}
	@Override
	public String getAuthor() {
		return "Seltarix";
	}
	@Override
	public String getVersion() {
		return "1.0";
	}
	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		File file = new File(JavaPlugin.getPlugin(Main.class).getDataFolder(), "config.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if (identifier.equals("slowchat")) {
			return String.valueOf(cfg.getInt("SlowChatInSeconds"));
		}
		// Any other identifier gives null, which leaves that placeholder text unreplaced.
		return null;
	}
}
