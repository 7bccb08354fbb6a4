/*
 * Bukkit plugin that keeps named respawn points, grouped by world name and stored with Java
 * serialization in Locations.ser. When a player dies it records where, and on respawn it sends
 * them to the nearest point in that same world. onEnable reads the map from disk, loads each world
 * that has points and then registers the listeners. Op-only commands set, delete, list and
 * teleport to points; each set or delete rewrites the whole file, and onDisable writes it once
 * more.
 */
package com.obnerio.graveyards;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class GraveYardsMain extends JavaPlugin
{

	/**
	 * Set by loadFiles, so loadFiles has to run before any saveFiles call.
	 */
	private File locationsFile;
	private FileConfiguration config;
	
	/**
	 * Keyed by player name; an entry lasts from a death until that player's next respawn, and a
	 * later death overwrites it.
	 */
	private HashMap<String, Location> playerDeathLocations = new HashMap<String, Location>( );
	/**
	 * Keyed by world name; point names are unique across all worlds, ignoring case, and a world
	 * whose last point is deleted loses its key.
	 */
	private HashMap<String, ArrayList<DeconLocation>> waypoints = new HashMap<String, ArrayList<DeconLocation>>();
	
	@Override
	public void onEnable()
	{
		
		// Must come before loadWorlds, which walks the world names read from disk here.
		loadFiles( );
		
		loadWorlds( );
		
		getServer( ).getPluginManager( ).registerEvents( new Listener()
				{
					@EventHandler
					public void onPlayerRespawn(PlayerRespawnEvent event)
					{
						
						// This return comes before the remove below, so with no points saved the
						// death entry stays until a later respawn.
						if(waypoints.size( ) <= 0) return;
						
						Player player = event.getPlayer( );
						Location deathLocation = playerDeathLocations.get( player.getName( ) );
						if(deathLocation != null)
						{
							// Null when the death world has no points, and then the server's own
							// respawn location is kept.
							Location closest = closestWaypoint( deathLocation );
							if(closest != null)
								event.setRespawnLocation( closest );
						}
						// Clearing the entry stops a later respawn that had no death from reusing
						// an old location.
						playerDeathLocations.remove( player.getName( ) );
					}
					
					@EventHandler
					public void onPlayerDeath(PlayerDeathEvent event)
					{
						
						Player player = event.getEntity( );
						playerDeathLocations.put( player.getName( ) , player.getLocation( ) );
					}
				}
				, this );
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		
		Player p = null;
		
		if(sender instanceof Player)
		{
			p = (Player) sender;
		}
		
		// label is the alias typed, so either one matches. The console passes the operator check,
		// and players must be ops.
		if((label.equalsIgnoreCase( "gy" ) || label.equalsIgnoreCase( "graveyard" )) && args.length > 0 && (p == null || p.isOp( )))
		{
			// Only players may set, because the point is taken from the sender's own position; for
			// example "/gy set Hill" needs exactly two arguments.
			if(args[0].equalsIgnoreCase( "set" ) && p != null && args.length == 2)
			{
				
				
				if(this.setWaypoint( p.getLocation( ), args[1] ))
					sender.sendMessage( ChatColor.GREEN + "Graveyard saved as " + args[1] );
				else
					sender.sendMessage( ChatColor.RED + args[1] + " already exists" );
				
				
			}
			
			
			else if(args[0].equalsIgnoreCase( "set" ) && p == null)
			{
				
				sender.sendMessage( "This command is for players only" );
				
				
			}
			
			
			else if(args[0].equalsIgnoreCase( "set" ) && p != null && args.length > 2)
			{
				
				sender.sendMessage( "Too many arguments; /gy || /graveyard [set] <name>" );
			}
			
			
			else if(args[0].equalsIgnoreCase( "set" ) && p != null && args.length < 2)
			{
				
				sender.sendMessage( "Too few arguments; /gy || /graveyard [set] <name>" );
			}
			
			
			
			
			
			
			
			else if(args[0].equalsIgnoreCase( "delete" ) && args.length == 2)
			{
				
				
				// Removes the point in whichever world holds it; the match ignores case.
				if(this.deleteWaypoint( args[1] ))
				{
					if(p != null)
					sender.sendMessage( ChatColor.GREEN + "Graveyard " + args[1] + " was deleted" );
					else
						sender.sendMessage( "Graveyard " + args[1] + " was deleted" );
				}
				
				else
				{
					if(p != null)
					sender.sendMessage( ChatColor.RED + args[1] + " was not found" );
					else
						sender.sendMessage( args[1] + " was not found" );
				}
				
			}
			
			
			else if(args[0].equalsIgnoreCase( "delete" ) && args.length > 2)
			{
				
				sender.sendMessage( "Too many arguments; /gy || /graveyard [delete] <name>" );
			}
			
			
			else if(args[0].equalsIgnoreCase( "delete" ) && args.length < 2)
			{
				
				sender.sendMessage( "Too few arguments; /gy || /graveyard [delete] <name>" );
			}
			
			
			
			
			
			
			
			else if(args[0].equalsIgnoreCase( "list" ) && args.length > 2)
			{
				
				// With one argument every world is listed, with two just one world, and anything
				// longer ends here.
				sender.sendMessage( "Too many arguments; /gy || /graveyard <list>" );
				
			}
			
			
			else if(args[0].equalsIgnoreCase( "list" ) && args.length == 2)
			{
				if(waypoints.isEmpty( ))
					sender.sendMessage( "It seems you have not created any graveyards yet. type /gy || /graveyard [set] <name> to create one" );
				else
				{
					// The world name is looked up in the HashMap, so unlike point names it must
					// match case exactly.
					if(waypoints.containsKey( args[1] ))
					{
						
						
						
						ArrayList<DeconLocation> list = waypoints.get( args[1] );
						
						sender.sendMessage( "::" + args[1] + "::" );
						for(int i = 0; i < list.size( ); i++ )
						{
							
							if(p != null)
							{
								sender.sendMessage( ChatColor.GREEN + list.get( i ).getLocationName( ) );
								
							}
							else
							{
								sender.sendMessage( list.get( i ).getLocationName( ) );
							}
							
						}
						
						return true;
					}
					else
					{
						if(p != null)
							sender.sendMessage( ChatColor.RED + "That world does not exist" );
						else
							sender.sendMessage( "That world does not exist" );
						
					}
					
					
				}
				
			}
			
			
			else if(args[0].equalsIgnoreCase( "list" ) && args.length == 1)
			{
				if(!waypoints.isEmpty( ))
				{
					
					for(Entry<String, ArrayList<DeconLocation>> entry : waypoints.entrySet( ))
					{
						
						ArrayList<DeconLocation> value = entry.getValue( );
						
						sender.sendMessage( "::" + entry.getKey( ) + "::" );
						
						for(int i = 0; i < value.size( ); i++ )
						{
							
							if(p != null)
							{
								sender.sendMessage( ChatColor.GREEN + value.get( i ).getLocationName( ) );
								
							}
							
							else
							{
								sender.sendMessage( value.get( i ).getLocationName( ) );
							}
							
							
						}
						
					}
					
					return true;
				}
				else
				{
					sender.sendMessage( "It seems you have not created any graveyards yet. type /gy || /graveyard [set] <name> to create one" );
				}
			}
			
			
			
			
			
			
			
			
			else if(args[0].equalsIgnoreCase( "tp" ) && args.length == 2 && (p != null))
			{
				
				if(p != null)
				{
					for(Entry<String, ArrayList<DeconLocation>> entry : waypoints.entrySet( ))
					{
						ArrayList<DeconLocation> list = entry.getValue( );
						for(int i = 0; i < list.size( ); i++ )
						{
							// The first match ignoring case wins; since setWaypoint blocks
							// duplicate names, at most one point can match.
							if(args[1].equalsIgnoreCase( list.get( i ).getLocationName( ) ))
							{
								
								// The world is found by its stored name; loadWorlds loads every
								// world that has points when the plugin is enabled.
								World world = getServer( ).getWorld( list.get( i ).getWorldName( ) );
								double x = list.get( i ).getX( );
								double y = list.get( i ).getY( );
								double z = list.get( i ).getZ( );
								float yaw = list.get( i ).getYaw( );
								float pitch = list.get( i ).getPitch( );
								
								Location tempLoc = new Location( world , x , y , z , yaw , pitch );
								p.teleport( tempLoc );
								return true;
							}
						}
					}
					
					
					sender.sendMessage( ChatColor.RED + "That location does not exist" );
					return true;
				}
				
			}
			
			
			
			else if(args[0].equalsIgnoreCase( "tp" ) && args.length == 2 && (p == null))
			{
				
				sender.sendMessage( "This command is for players only" );
				
			}
			
			
			
			
			else if(args[0].equalsIgnoreCase( "tp" ) && args.length > 2 )
			{
				
				sender.sendMessage( "Too many arguments; /gy || /graveyard <list> [worldname]" );
				
			}
			
			else if(args[0].equalsIgnoreCase( "tp" ) && args.length < 2 )
			{
				
				sender.sendMessage( "Too few arguments; /gy || /graveyard <list> [worldname]" );
				
			}
			
			
			
			
			
			
			
			
			
			else
			{
				
				// Any first argument other than set, delete, list or tp ends here, since every
				// argument count for those four is handled above.
				sender.sendMessage( "/gy || /graveyard [set] <name>" );
				sender.sendMessage( "/gy || /graveyard [delete] <name>" );
				sender.sendMessage( "/gy || /graveyard [list]" );
				sender.sendMessage( "/gy || /graveyard [list] <worldname>" );
				sender.sendMessage( "/gy || /graveyard [tp] <graveyard name>" );
				
				
			}
			
			
		}
		
		
		
		else if(p != null && !p.isOp( ))
		{
			// Non-op players get this reply whatever arguments they gave.
			sender.sendMessage( ChatColor.RED + "That command is for OP use only" );
		}
		
		else
		{
			
			// Reached when there are no arguments, or when the label is neither gy nor graveyard.
			sender.sendMessage( "/gy || /graveyard [set] <name>" );
			sender.sendMessage( "/gy || /graveyard [delete] <name>" );
			sender.sendMessage( "/gy || /graveyard [list]" );
			sender.sendMessage( "/gy || /graveyard [list] <worldname>" );
			sender.sendMessage( "/gy || /graveyard [tp] <graveyard name>" );
			
			
		}
		
		// Every path returns true, so Bukkit never prints the usage text from plugin.yml.
		return true;
		
	}
	
	/**
	 * Returns false, with nothing changed, when the name is already used in any world ignoring
	 * case: "Hill" blocks "hill". Otherwise it adds the point to its world's list, creating the
	 * list the first time, and saves.
	 */
	public boolean setWaypoint(Location waypoint, String name)
	{
		
		String worldName = waypoint.getWorld( ).getName( );
		
		
		
		//First verify that we don't already have the same waypoint name
		for(Entry<String, ArrayList<DeconLocation>> entry : waypoints.entrySet( ))
		{
			ArrayList<DeconLocation> list = entry.getValue( );
			for(int i = 0; i < list.size( ); i++ )
			{
				if(name.equalsIgnoreCase( list.get( i ).getLocationName( ) ))
				{
					return false;
				}
			}
		}
		
		
		if(waypoints.containsKey( worldName ))
		{
			ArrayList<DeconLocation> list = waypoints.get( worldName );
			
			list.add( new DeconLocation( waypoint , name ) );
			// The list is already in the map, so this put only stores the same list again.
			waypoints.put( worldName , list );
			saveFiles( );
		}
		else
		{
			ArrayList<DeconLocation> list = new ArrayList<DeconLocation>( );
			
			list.add( new DeconLocation( waypoint , name ) );
			waypoints.put( worldName , list );
			saveFiles( );
		}
		return true;
	}
	
	/**
	 * Removes the first point whose name matches ignoring case, drops the world key if its list
	 * becomes empty, and saves; returns false when no world holds the name.
	 */
	private boolean deleteWaypoint(String name)
	{
		
		
		
		for(Entry<String, ArrayList<DeconLocation>> entry : waypoints.entrySet( ))
		{
			ArrayList<DeconLocation> list = entry.getValue( );
			for(int i = 0; i < list.size( ); i++ )
			{
				
				
				if(name.equalsIgnoreCase( list.get( i ).getLocationName( ) ))
				{
					
					
					list.remove( i );
					
					
					//!-Check if there are waypoints in this world
					if(list.size( ) == 0)//!-None, so remove this keypair
					{
						// Removing from the map during the entrySet loop is only workable because
						// the method returns right after.
						waypoints.remove( entry.getKey( ) );
					}
					else//!-There are waypoints, so reset this keypair
					{
						waypoints.put( entry.getKey( ) , list );
						
						
					}
					
					//!-Save
					saveFiles( );
					
					return true;
				}
			}
			
			
			
		}
		
		return false;
	}
	
	/**
	 * Checks only the points in the world of the death, by straight-line distance. Example: a
	 * death at (0,64,0) with points at (10,64,0) and (-3,64,4) gives distances 10 and 5, so the
	 * second wins; on a tie the earlier point is kept.
	 */
	private Location closestWaypoint(Location playerDeathLocation)
	{
		
		Location closest = null;
		
		String worldName = playerDeathLocation.getWorld( ).getName( );
		
		if(!waypoints.containsKey( worldName ))
			return closest;
		
		ArrayList<DeconLocation> list = waypoints.get( worldName );
		
		for(int i = 0; i < list.size( ); i++ )
		{
			World world = getServer( ).getWorld( list.get( i ).getWorldName( ) );
			double x = list.get( i ).getX( );
			double y = list.get( i ).getY( );
			double z = list.get( i ).getZ( );
			float yaw = list.get( i ).getYaw( );
			float pitch = list.get( i ).getPitch( );
			
			Location tempLoc = new Location( world , x , y , z , yaw , pitch );
			
			// The first point seeds the running minimum, so the distance to closest is never taken
			// while it is still null.
			if(i == 0)//!-Initialize closest
			{
				closest = tempLoc;
			}
			
			else
			{
				// Both locations are in the same world, because the list comes from the death
				// world's key.
				if(playerDeathLocation.distance( tempLoc ) < playerDeathLocation.distance( closest ))
				{
					closest = tempLoc;
				}
			}
			
			
		}
		
		return closest;
	}
	
	private void loadWorlds()
	{
		for (String world : waypoints.keySet( ))
		{
			// WorldCreator loads the world if it exists and otherwise generates a new one by that
			// name.
			WorldCreator.name( world )
			.createWorld( );
		}
	}
	
	/**
	 * Any read failure is printed, and waypoints then stays an empty map. A file that can't be read
	 * is moved to Locations.ser.bak, so the next save doesn't erase the graveyards it holds.
	 */
	private void loadFiles()
	{
		
		//!-Create necessary resources
		config = getConfig( );
		File configFile = new File( getDataFolder( ) + File.separator + "config.yml" );
		locationsFile = new File( getDataFolder( ) + File.separator + "Locations.ser" );
		
		if(!configFile.exists( ))
		{
			// Writes a placeholder key so that saveConfig has something to put in the new
			// config.yml.
			config.set( "Expecting.Something.Here" , "Soon" );
			saveConfig( );
		}
		if(!locationsFile.exists( ))
		{
			try
			{
				// A new, empty file leaves waypoints as the empty map it started as.
				locationsFile.createNewFile( );
			}
			catch (IOException e)
			{
				e.printStackTrace( );
			}
		}
		else
		{
			try (FileInputStream fis = new FileInputStream( locationsFile ); ObjectInputStream ois = new ObjectInputStream( fis ))
			{
				// Replaces the whole field map with the one read from the stream; the cast is
				// unchecked.
				waypoints = (HashMap<String, ArrayList<DeconLocation>>) ois.readObject( );
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace( );
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace( );
				locationsFile.renameTo( new File( getDataFolder( ) , "Locations.ser.bak" ) );
			}
			catch (IOException e)
			{
				e.printStackTrace( );
				locationsFile.renameTo( new File( getDataFolder( ) , "Locations.ser.bak" ) );
			}
			
		}
		
	}
	
	/**
	 * Overwrites Locations.ser with the full current map; a failure is only printed, and the map
	 * in memory stays as it was.
	 */
	private void saveFiles()
	{
		
		try
		{
			FileOutputStream fos = new FileOutputStream( locationsFile );
			ObjectOutputStream oos = new ObjectOutputStream( fos );
			oos.writeObject( waypoints );
			oos.flush( );
			oos.close( );
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace( );
		}
		catch (IOException e)
		{
			e.printStackTrace( );
		}
		
		
		// Also writes config.yml back out each time the points are saved.
		saveConfig( );
		
	}
	
	
	@Override
	public void onDisable()
	{
		
		// A last full write on shutdown, which needs locationsFile to have been set by loadFiles.
		saveFiles( );
	}
	
	
}
