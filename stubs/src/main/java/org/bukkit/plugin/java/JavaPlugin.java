package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stands in for the Bukkit API's JavaPlugin: the server hands it itself and the data folder, and
 * it keeps config.yml there.
 */
public abstract class JavaPlugin
{
	
	private Server server;
	private File dataFolder;
	private FileConfiguration config;
	
	public void init(Server server, File dataFolder)
	{
		
		this.server = server;
		this.dataFolder = dataFolder;
	}
	
	public Server getServer()
	{
		
		return server;
	}
	
	public File getDataFolder()
	{
		
		return dataFolder;
	}
	
	/**
	 * Read from config.yml on first use, when it exists.
	 */
	public FileConfiguration getConfig()
	{
		
		if(config == null)
		{
			config = new FileConfiguration( );
			config.load( new File( dataFolder , "config.yml" ) );
		}
		return config;
	}
	
	/**
	 * Creates the data folder first, so that other files can be written there afterwards.
	 */
	public void saveConfig()
	{
		
		dataFolder.mkdirs( );
		getConfig( ).save( new File( dataFolder , "config.yml" ) );
	}
	
	public void onEnable()
	{
	}
	
	public void onDisable()
	{
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		
		return false;
	}
}
