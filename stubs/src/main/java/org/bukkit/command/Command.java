package org.bukkit.command;

/**
 * Stands in for the Bukkit API's Command, which onCommand is handed and this plug-in never reads.
 */
public class Command
{
}
