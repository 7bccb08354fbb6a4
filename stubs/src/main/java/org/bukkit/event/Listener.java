package org.bukkit.event;

/**
 * Stands in for the Bukkit API's Listener, which marks a holder of event handlers.
 */
public interface Listener
{
}
