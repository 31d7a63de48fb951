// Stand-in for the Bukkit API's event priorities, in the order handlers run.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST, MONITOR
}
