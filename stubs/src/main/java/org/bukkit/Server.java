package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stands in for the Bukkit server, which can't be had here: it loads the plug-in that plugin.yml
 * names, keeps worlds and players, and takes console lines one at a time through run.
 */
public class Server
{
	
	/**
	 * The started server, which WorldCreator loads worlds on.
	 */
	static Server running;
	
	private final PrintStream out;
	private final Map<String, World> worlds = new HashMap<String, World>( );
	private final Map<String, Player> players = new HashMap<String, Player>( );
	private final Set<String> labels = new HashSet<String>( );
	private final PluginManager pluginManager = new PluginManager( );
	private final JavaPlugin plugin;
	
	/**
	 * Starts with the one world "world" and enables the plug-in, whose data folder is
	 * plugins/<name> under folder.
	 */
	@SuppressWarnings("unchecked")
	public Server(File folder, PrintStream out) throws ReflectiveOperationException
	{
		
		running = this;
		this.out = out;
		createWorld( "world" );
		Map<String, Object> yml = new Yaml( ).load( getClass( ).getResourceAsStream( "/plugin.yml" ) );
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get( "commands" );
		for(String name : commands.keySet( ))
		{
			labels.add( name );
			labels.addAll( (List<String>) commands.get( name ).getOrDefault( "aliases" , List.of( ) ) );
		}
		plugin = (JavaPlugin) Class.forName( (String) yml.get( "main" ) ).getDeclaredConstructor( ).newInstance( );
		plugin.init( this , new File( folder , "plugins" + File.separator + yml.get( "name" ) ) );
		plugin.onEnable( );
	}
	
	/**
	 * The end of input counts as stop, so the plug-in is always disabled.
	 */
	public static void main(String[] args) throws ReflectiveOperationException
	{
		
		Server server = new Server( new File( "." ) , System.out );
		Scanner in = new Scanner( System.in );
		while(server.run( in.hasNextLine( ) ? in.nextLine( ) : "stop" ));
	}
	
	/**
	 * Takes one console line, as listed in the README. Returns false once the line was stop.
	 */
	public boolean run(String line) throws ReflectiveOperationException
	{
		
		String[] words = line.trim( ).split( "\\s+" );
		Player player = players.get( words.length > 1 ? words[1] : "" );
		switch(words[0])
		{
			case "stop":
				plugin.onDisable( );
				return false;
			case "join":
				players.put( words[1] , new Player( words[1] , words.length > 2 , spawn( ) , out ) );
				break;
			case "move":
				float yaw = words.length > 6 ? Float.parseFloat( words[6] ) : 0;
				float pitch = words.length > 7 ? Float.parseFloat( words[7] ) : 0;
				player.teleport( new Location( createWorld( words[2] ) , Double.parseDouble( words[3] ) , Double.parseDouble( words[4] ) , Double.parseDouble( words[5] ) , yaw , pitch ) );
				break;
			case "die":
				pluginManager.callEvent( new PlayerDeathEvent( player ) );
				break;
			case "respawn":
				PlayerRespawnEvent event = new PlayerRespawnEvent( player , spawn( ) );
				pluginManager.callEvent( event );
				player.teleport( event.getRespawnLocation( ) );
				break;
			default:
				if(words[0].endsWith( ":" ))
					command( players.get( words[0].substring( 0 , words[0].length( ) - 1 ) ) , Arrays.copyOfRange( words , 1 , words.length ) );
				else
					command( out::println , words );
		}
		return true;
	}
	
	/**
	 * Routes a typed command through plugin.yml's names and aliases, with the label as typed.
	 */
	private void command(CommandSender sender, String[] words)
	{
		
		if(labels.contains( words[0].toLowerCase( ) ))
			plugin.onCommand( sender , new Command( ) , words[0] , Arrays.copyOfRange( words , 1 , words.length ) );
		else
			sender.sendMessage( "Unknown command" );
	}
	
	private Location spawn()
	{
		
		return new Location( worlds.get( "world" ) , 0 , 64 , 0 , 0 , 0 );
	}
	
	/**
	 * Loads the world of that name, or creates it when there is none.
	 */
	World createWorld(String name)
	{
		
		return worlds.computeIfAbsent( name , World::new );
	}
	
	public World getWorld(String name)
	{
		
		return worlds.get( name );
	}
	
	public PluginManager getPluginManager()
	{
		
		return pluginManager;
	}
}
