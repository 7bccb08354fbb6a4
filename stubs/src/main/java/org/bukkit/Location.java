package org.bukkit;

/**
 * Stands in for the Bukkit API's Location. The constructor takes yaw before pitch, as the real one
 * does.
 */
public class Location
{
	
	private final World world;
	private final double x;
	private final double y;
	private final double z;
	private final float yaw;
	private final float pitch;
	
	public Location(World world, double x, double y, double z, float yaw, float pitch)
	{
		
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}
	
	public World getWorld()
	{
		
		return world;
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
	
	public float getYaw()
	{
		
		return yaw;
	}
	
	public float getPitch()
	{
		
		return pitch;
	}
	
	/**
	 * Points in different worlds have no distance, so they are refused.
	 */
	public double distance(Location other)
	{
		
		if(other.world != world)
			throw new IllegalArgumentException( "Cannot measure distance between worlds" );
		return Math.sqrt( (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z) );
	}
	
	@Override
	public String toString()
	{
		
		return world.getName( ) + " " + x + " " + y + " " + z + " " + yaw + " " + pitch;
	}
}
