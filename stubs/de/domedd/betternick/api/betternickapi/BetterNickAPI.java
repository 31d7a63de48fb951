// Stand-in for BetterNick's API: a nick per player.
package de.domedd.betternick.api.betternickapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class BetterNickAPI {
	private final Map<String, String> nicks = new HashMap<>();
	public boolean isPlayerNicked(Player player) { return nicks.containsKey(player.getName()); }
	public String getNickName(Player player) { return nicks.get(player.getName()); }
	public void setNickName(Player player, String nick) { nicks.put(player.getName(), nick); }
}
