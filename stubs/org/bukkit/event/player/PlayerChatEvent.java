// Stand-in for the Bukkit API's synchronous chat event, fired after AsyncPlayerChatEvent with its message, format and
// cancelled state. Handlers are picked by the event's exact class, so extending the async event mixes no handlers.
package org.bukkit.event.player;

public class PlayerChatEvent extends AsyncPlayerChatEvent {
	public PlayerChatEvent(AsyncPlayerChatEvent event) {
		super(event.getPlayer(), event.getMessage());
		setFormat(event.getFormat());
		setCancelled(event.isCancelled());
	}
}
