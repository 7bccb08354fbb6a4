package org.bukkit;

/**
 * Stands in for the Bukkit API's ChatColor: its text is the colour code that a chat client reads.
 */
public enum ChatColor
{
	GREEN('a'), RED('c');
	
	private final char code;
	
	ChatColor(char code)
	{
		
		this.code = code;
	}
	
	@Override
	public String toString()
	{
		
		return "\u00A7" + code;
	}
}
