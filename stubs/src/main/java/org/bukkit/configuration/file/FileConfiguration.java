package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stands in for the Bukkit API's FileConfiguration: YAML whose dotted paths are nested sections.
 */
public class FileConfiguration
{
	
	private Map<String, Object> root = new LinkedHashMap<String, Object>( );
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		
		Map<String, Object> section = root;
		String[] keys = path.split( "\\." );
		for(int i = 0; i < keys.length - 1; i++ )
			section = (Map<String, Object>) section.computeIfAbsent( keys[i] , key -> new LinkedHashMap<String, Object>( ) );
		section.put( keys[keys.length - 1] , value );
	}
	
	/**
	 * A missing or empty file leaves the configuration empty.
	 */
	public void load(File file)
	{
		
		// A missing file leaves the configuration as it was, unlike Bukkit, whose load throws
		// FileNotFoundException for it.
		if(!file.exists( ))
			return;
		try (Reader reader = new FileReader( file ))
		{
			Map<String, Object> loaded = new Yaml( ).load( reader );
			if(loaded != null)
				root = loaded;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException( e );
		}
	}
	
	public void save(File file)
	{
		
		DumperOptions options = new DumperOptions( );
		options.setDefaultFlowStyle( DumperOptions.FlowStyle.BLOCK );
		try (Writer writer = new FileWriter( file ))
		{
			new Yaml( options ).dump( root , writer );
		}
		catch (IOException e)
		{
			throw new UncheckedIOException( e );
		}
	}
}
