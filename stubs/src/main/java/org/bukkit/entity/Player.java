package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Stands in for the Bukkit API's Player: a named sender at a location, printing what reaches it.
 */
public class Player implements CommandSender
{
	
	private final String name;
	private final boolean op;
	private final PrintStream out;
	private Location location;
	
	public Player(String name, boolean op, Location location, PrintStream out)
	{
		
		this.name = name;
		this.op = op;
		this.location = location;
		this.out = out;
	}
	
	public String getName()
	{
		
		return name;
	}
	
	public boolean isOp()
	{
		
		return op;
	}
	
	public Location getLocation()
	{
		
		return location;
	}
	
	/**
	 * Prints where the player now is, so a user sees every move.
	 */
	public boolean teleport(Location to)
	{
		
		location = to;
		out.println( name + " is at " + to );
		return true;
	}
	
	@Override
	public void sendMessage(String message)
	{
		
		out.println( "[" + name + "] " + message );
	}
}
