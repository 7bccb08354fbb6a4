package org.bukkit;

/**
 * Stands in for the Bukkit API's World: only its name, by which the server keeps it.
 */
public class World
{
	
	private final String name;
	
	public World(String name)
	{
		
		this.name = name;
	}
	
	public String getName()
	{
		
		return name;
	}
}
