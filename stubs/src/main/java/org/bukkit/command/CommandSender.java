package org.bukkit.command;

/**
 * Stands in for the Bukkit API's CommandSender: the console or a player.
 */
public interface CommandSender
{
	
	void sendMessage(String message);
}
