package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stands in for the Bukkit API's PluginManager: records event handlers and hands each event to
 * every handler of its type.
 */
public class PluginManager
{
	
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>( );
	
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		
		for(Method method : listener.getClass( ).getDeclaredMethods( ))
		{
			if(method.isAnnotationPresent( EventHandler.class ))
			{
				// Handlers may sit in a class that is not public, such as an anonymous one.
				method.setAccessible( true );
				handlers.put( method , listener );
			}
		}
	}
	
	public void callEvent(Object event) throws ReflectiveOperationException
	{
		
		for(Entry<Method, Listener> handler : handlers.entrySet( ))
		{
			if(handler.getKey( ).getParameterTypes( )[0].isInstance( event ))
				handler.getKey( ).invoke( handler.getValue( ) , event );
		}
	}
}
