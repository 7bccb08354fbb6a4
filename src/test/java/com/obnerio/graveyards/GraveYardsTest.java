/*
 * Drives the plug-in through Server.run one console line at a time, then checks the printed lines,
 * the files in a temporary folder and the server's worlds. The run helper keeps one Server across
 * calls and creates it when needed. A stop line clears it after onDisable. Setting server to null
 * by hand drops it without onDisable, so the next start on the same folder sees only what was
 * already written to disk. Output is reset on each call, so each assertion sees only that call's
 * lines.
 */
package com.obnerio.graveyards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the jobs through the server stand-in, line by line as its console does.
 */
class GraveYardsTest
{
	
	@TempDir
	File folder;
	
	private final ByteArrayOutputStream out = new ByteArrayOutputStream( );
	private Server server;
	
	/**
	 * Starts the server on the folder whenever none runs, as after stop, and returns what the lines
	 * printed.
	 */
	private List<String> run(String... lines) throws ReflectiveOperationException
	{
		
		// Clearing here means a result never carries lines from an earlier call.
		out.reset( );
		for(String line : lines)
		{
			// The server is built after the reset, so anything printed while the plug-in is
			// enabled also lands in the result.
			if(server == null)
				server = new Server( folder , new PrintStream( out , true ) );
			// Server.run returns false only for stop, so the next line starts a fresh server that
			// enables the plug-in again.
			if(!server.run( line ))
				server = null;
		}
		return out.toString( ).lines( ).toList( );
	}
	
	@Test
	void startCreatesTheFilesAndLoadsTheWorldsOfGraveyards() throws Exception
	{
		
		run( "join Steve op" , "move Steve nether 0 64 0" );
		File data = new File( folder , "plugins/GraveYards" );
		assertTrue( new File( data , "config.yml" ).exists( ) && new File( data , "Locations.ser" ).exists( ) );
		// The restarted server creates only "world" itself, so nether being present afterwards
		// shows that the plug-in loaded it for the saved graveyard.
		run( "Steve: gy set Hell" , "stop" , "gy list" );
		assertNotNull( server.getWorld( "nether" ) );
	}
	
	/**
	 * Setting and deleting write the file at once, so a server that is not stopped keeps them.
	 */
	@Test
	void setSavesAGraveyardAndRefusesATakenNameInAnyWorldAndCase() throws Exception
	{
		
		// "north" is refused although it is typed in nether and in lower case, and the message
		// repeats the name as typed.
		assertEquals( List.of( "[Steve] §aGraveyard saved as North" , "[Steve] §aGraveyard saved as South" , "Steve is at nether 0.0 64.0 0.0 0.0 0.0" , "[Steve] §cnorth already exists" ) , run( "join Steve op" , "Steve: gy set North" , "Steve: gy set South" , "move Steve nether 0 64 0" , "Steve: gy set north" ) );
		// Dropping the server skips onDisable, so the list can only come from what each set
		// already wrote.
		server = null;
		assertEquals( List.of( "::world::" , "North" , "South" ) , run( "gy list" ) );
	}
	
	@Test
	void deleteRemovesAGraveyardAndAWorldLeftEmpty() throws Exception
	{
		
		run( "join Steve op" , "Steve: gy set A" , "move Steve nether 0 64 0" , "Steve: gy set B" );
		// The console deletes B by the name b, and the graveyard alias then finds nothing. nether,
		// now empty, is gone from the list below.
		assertEquals( List.of( "Graveyard b was deleted" , "b was not found" , "[Steve] §cb was not found" ) , run( "gy delete b" , "graveyard delete b" , "Steve: gy delete b" ) );
		server = null;
		assertEquals( List.of( "::world::" , "A" ) , run( "gy list" ) );
		assertEquals( List.of( "[Steve] §aGraveyard A was deleted" ) , run( "join Steve op" , "Steve: gy delete A" ) );
	}
	
	@Test
	void listShowsEachWorldAndItsGraveyards() throws Exception
	{
		
		assertEquals( List.of( "It seems you have not created any graveyards yet. type /gy || /graveyard [set] <name> to create one" ) , run( "gy list" ) );
		run( "join Steve op" , "Steve: gy set A" , "Steve: gy set B" , "move Steve nether 0 64 0" , "Steve: gy set C" );
		// Worlds are each headed by ::name::, and A and B keep the order in which they were set.
		assertEquals( List.of( "::nether::" , "C" , "::world::" , "A" , "B" ) , run( "gy list" ) );
	}
	
	@Test
	void listOfOneWorldShowsOnlyItsGraveyards() throws Exception
	{
		
		run( "join Steve op" , "Steve: gy set A" , "move Steve nether 0 64 0" , "Steve: gy set C" );
		assertEquals( List.of( "::world::" , "A" , "That world does not exist" ) , run( "gy list world" , "gy list moon" ) );
		// World names are matched by case here, so World is not found.
		assertEquals( List.of( "[Steve] ::nether::" , "[Steve] §aC" , "[Steve] §cThat world does not exist" ) , run( "Steve: gy list nether" , "Steve: gy list World" ) );
	}
	
	@Test
	void tpMovesThePlayerToTheGraveyardWithItsYawAndPitch() throws Exception
	{
		
		run( "join Steve op" , "move Steve nether 1 70 2 90 10" , "Steve: gy set North" , "move Steve world 0 64 0" );
		// Graveyard names are matched without case, and the saved yaw 90 and pitch 10 come back.
		assertEquals( List.of( "Steve is at nether 1.0 70.0 2.0 90.0 10.0" , "[Steve] §cThat location does not exist" ) , run( "Steve: gy tp NORTH" , "Steve: gy tp South" ) );
	}
	
	/**
	 * Graveyards at 12, 5 and 9 from the death spot, in that order; none in the nether.
	 */
	@Test
	void respawnIsAtTheNearestGraveyardOfTheDeathWorldElseAtTheSpawn() throws Exception
	{
		
		// With no graveyards, respawn falls back to the spawn at 0 64 0.
		run( "join Steve op" , "move Steve world 7 64 7" , "die Steve" );
		assertEquals( List.of( "Steve is at world 0.0 64.0 0.0 0.0 0.0" ) , run( "respawn Steve" ) );
		// Dying at 0 64 0 puts A at 12, B at 5 and C at 9, so B is nearest and the player respawns
		// at 0 64 5.
		run( "move Steve world 12 64 0" , "Steve: gy set A" , "move Steve world 0 64 5" , "Steve: gy set B" , "move Steve world -9 64 0" , "Steve: gy set C" , "move Steve world 0 64 0" , "die Steve" );
		assertEquals( List.of( "Steve is at world 0.0 64.0 5.0 0.0 0.0" ) , run( "respawn Steve" ) );
		// A death in nether, which holds no graveyard, gives the spawn, not the nearer B.
		run( "move Steve nether 0 64 5" , "die Steve" );
		assertEquals( List.of( "Steve is at world 0.0 64.0 0.0 0.0 0.0" ) , run( "respawn Steve" ) );
	}
	
	@Test
	void graveyardsOfWorldsNotLoadedAtStartServeTpAndRespawnAfterARestartAndAnUnreadableFileIsKept() throws Exception
	{
		
		run( "join Steve op" , "move Steve nether 1 70 2" , "Steve: gy set Hell" , "stop" );
		// After the restart nether is not loaded at first, yet both tp and respawn reach Hell.
		assertEquals( List.of( "Steve is at nether 1.0 70.0 2.0 0.0 0.0" , "Steve is at nether 1.0 70.0 2.0 0.0 0.0" ) , run( "join Steve op" , "Steve: gy tp hell" , "die Steve" , "respawn Steve" ) );
		File saved = new File( folder , "plugins/GraveYards/Locations.ser" );
		run( "stop" );
		// The file is overwritten with text that is not a saved object. The next start has to cope
		// with it, and the old content must appear in Locations.ser.bak.
		Files.writeString( saved.toPath( ) , "old graveyards" );
		run( "stop" );
		assertEquals( "old graveyards" , Files.readString( new File( saved.getParentFile( ) , "Locations.ser.bak" ).toPath( ) ) );
	}
	
	@Test
	void onlyOperatorsMayUseItAndOthersGetTheUsage() throws Exception
	{
		
		// Alex joined without op, so both the alias and the bare command are refused.
		assertEquals( List.of( "[Alex] §cThat command is for OP use only" , "[Alex] §cThat command is for OP use only" ) , run( "join Alex" , "Alex: graveyard list" , "Alex: gy" ) );
		List<String> usage = run( "gy" );
		assertEquals( List.of( "/gy || /graveyard [set] <name>" , "/gy || /graveyard [delete] <name>" , "/gy || /graveyard [list]" , "/gy || /graveyard [list] <worldname>" , "/gy || /graveyard [tp] <graveyard name>" ) , usage );
		// An unknown subcommand gives the same usage as none at all.
		assertEquals( usage , run( "graveyard remove" ) );
	}
	
	@Test
	void wrongArgumentCountsAndTheConsoleGetTheirMessages() throws Exception
	{
		
		// Each pair tests one name too few and one too many. The last two show that set and tp
		// refuse the console.
		assertEquals( List.of( "[Steve] Too few arguments; /gy || /graveyard [set] <name>" , "[Steve] Too many arguments; /gy || /graveyard [set] <name>" , "Too few arguments; /gy || /graveyard [delete] <name>" , "Too many arguments; /gy || /graveyard [delete] <name>" , "Too many arguments; /gy || /graveyard <list>" , "[Steve] Too few arguments; /gy || /graveyard <list> [worldname]" , "[Steve] Too many arguments; /gy || /graveyard <list> [worldname]" , "This command is for players only" , "This command is for players only" ) , run( "join Steve op" , "Steve: gy set" , "Steve: gy set a b" , "gy delete" , "gy delete a b" , "gy list a b" , "Steve: gy tp" , "Steve: gy tp a b" , "gy set a" , "gy tp a" ) );
	}
}
