/*
 * Turns a Bukkit Location into plain coordinates, view angles and a world name, plus a label, so
 * it can pass through Java serialization. The world is kept only by its name and has to be looked
 * up again to rebuild a Location.
 */
package com.obnerio.graveyards;

import java.io.Serializable;

import org.bukkit.Location;

public class DeconLocation implements Serializable
{
	
	/**
	 * Streams written earlier will only read back while this value stays the same.
	 */
	private static final long serialVersionUID = 5901337L;

	private double x;
	private double y;
	private double z;
	
	private float pitch;
	private float yaw;
	
	private String worldName;
	private String locationName;
	
	public DeconLocation(Location loc)
	{
		
		// Locations made with this constructor all get the label "World".
		this( loc , "World" );
	}
	
	public DeconLocation(Location waypoint, String name)
	{
		
		x = waypoint.getX( );
		y = waypoint.getY( );
		z = waypoint.getZ( );
		
		pitch = waypoint.getPitch( );
		yaw = waypoint.getYaw( );
		
		worldName = waypoint.getWorld( ).getName( );
		locationName = name;
	}
	
	public double getX()
	{
		
		return x;
	}
	
	public double getY()
	{
		
		return y;
	}
	
	public double getZ()
	{
		
		return z;
	}
	
	public float getPitch()
	{
		
		return pitch;
	}
	
	public float getYaw()
	{
		
		return yaw;
	}
	
	public String getWorldName()
	{
		
		return worldName;
	}
	
	public String getLocationName()
	{
		
		return locationName;
	}
	
	
}
