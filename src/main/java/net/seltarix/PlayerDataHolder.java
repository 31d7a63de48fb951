/*
 * Per-player chat state, stored by name in the anti-spam map.
 */
package net.seltarix;

public class PlayerDataHolder {
	boolean moved = false;
	public long lastMessageTime = 0L;
	public String lastMessage = "";
	public long lastLeave = 0L;
 }
