package org.bukkit;

/**
 * Stands in for the Bukkit API's WorldCreator: loads or creates a world by name on the running
 * server.
 */
public class WorldCreator
{
	
	private final String name;
	
	private WorldCreator(String name)
	{
		
		this.name = name;
	}
	
	public static WorldCreator name(String name)
	{
		
		return new WorldCreator( name );
	}
	
	public World createWorld()
	{
		
		return Server.running.createWorld( name );
	}
}
