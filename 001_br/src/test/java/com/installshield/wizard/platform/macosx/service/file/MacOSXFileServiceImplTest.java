/*
 * Calls the file service's directory, listing, sizing and file-name methods through WizardRun and
 * checks the printed results, exit codes and what is left on disk. Each test builds its tree in a
 * temporary folder, and the Finder's .DS_Store file gets special handling in deletion, listing and
 * sizing.
 */
package com.installshield.wizard.platform.macosx.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MacOSXFileServiceImplTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder( new File(System.getProperty("java.io.tmpdir")) );

	private WizardRun call( String method, String[] args ) throws Exception
	{
		// The command is the class name, the method name, then the method's own arguments.
		String[] command = new String[args.length + 2];
		command[0] = MacOSXFileServiceImpl.class.getName();
		command[1] = method;
		System.arraycopy( args, 0, command, 2, args.length );
		return WizardRun.run( "", command );
	}

	private WizardRun deleteDirectory( File directory, String onlyIfEmpty, String recursive ) throws Exception
	{
		return call( "deleteDirectory", new String[] { directory.getPath(), onlyIfEmpty, recursive } );
	}

	private static File file( File directory, String name, String text ) throws IOException
	{
		// Parent folders are created first, so a nested file such as sub/b.txt can be written in
		// one call.
		directory.mkdirs();
		File file = new File( directory, name );
		FileWriter writer = new FileWriter( file );
		writer.write( text );
		writer.close();
		return file;
	}

	@Test
	public void deleteDirectoryWithoutFlagsRemovesTheFilesThenTheDirectory() throws Exception
	{
		File directory = new File( folder.getRoot(), "plain" );
		file( directory, "a.txt", "a" );
		// Without flags, a folder holding only files is emptied and removed, printing 0; once it
		// holds a subfolder the call fails with exit code 1 and the folder stays.
		assertEquals( "0", deleteDirectory(directory, "false", "false").output.trim() );
		assertFalse( directory.exists() );

		file( new File(directory, "sub"), "b.txt", "b" );
		WizardRun run = deleteDirectory( directory, "false", "false" );
		assertEquals( 1, run.code );
		assertTrue( run.output.startsWith("Error deleting directory: ") );
		assertTrue( directory.exists() );
	}

	@Test
	public void deleteDirectoryOnlyIfEmptyPassesOverTheFinderDataFile() throws Exception
	{
		File directory = new File( folder.getRoot(), "empty" );
		file( directory, ".DS_Store", "finder" );
		// With onlyIfEmpty, a folder whose only entry is .DS_Store still counts as empty and is
		// removed, while a real file makes the call fail and is kept.
		assertEquals( 0, deleteDirectory(directory, "true", "false").code );
		assertFalse( directory.exists() );

		file( directory, "a.txt", "a" );
		assertEquals( 1, deleteDirectory(directory, "true", "false").code );
		assertTrue( new File(directory, "a.txt").exists() );
	}

	@Test
	public void deleteDirectoryRecursiveRemovesTheTree() throws Exception
	{
		File directory = new File( folder.getRoot(), "tree" );
		file( new File(directory, "sub"), "b.txt", "b" );
		assertEquals( 0, deleteDirectory(directory, "false", "true").code );
		assertFalse( directory.exists() );
	}

	@Test
	public void deleteDirectoryWithBothFlagsRemovesTheEmptyDirectoriesAndCountsTheRest() throws Exception
	{
		File directory = new File( folder.getRoot(), "both" );
		file( new File(directory, "empty"), ".DS_Store", "finder" );
		file( new File(directory, "full"), "b.txt", "b" );
		// Both flags remove the subfolder holding only .DS_Store and keep the one with b.txt,
		// printing 2; once b.txt is gone the next call prints 0 and removes the whole tree.
		assertEquals( "2", deleteDirectory(directory, "true", "true").output.trim() );
		assertFalse( new File(directory, "empty").exists() );
		assertTrue( new File(directory, "full/b.txt").exists() );

		new File( directory, "full/b.txt" ).delete();
		assertEquals( "0", deleteDirectory(directory, "true", "true").output.trim() );
		assertFalse( directory.exists() );
	}

	@Test
	public void deleteDirectoryRefusesTheRoot() throws Exception
	{
		// The root is refused even with recursive set, giving exit code 1 and a fixed message.
		WizardRun run = deleteDirectory( new File("/"), "false", "true" );
		assertEquals( 1, run.code );
		assertEquals( "deleteDirectory cannot be used to delete the root directory", run.output.trim() );
	}

	@Test
	public void theFinderDataFileIsLeftOutOfListsAndIsTheDirectorySize() throws Exception
	{
		String directory = folder.getRoot().getPath();
		assertEquals( "false", call("acceptDirectoryListEntry", new String[] { directory, " .DS_Store", "0" }).output.trim() );
		assertEquals( "true", call("acceptDirectoryListEntry", new String[] { directory, "a.txt", "0" }).output.trim() );

		// An empty folder sizes 0; after adding .DS_Store with 6 bytes and a.txt with 1 byte, the
		// expected size is 6, the length of the Finder file alone.
		assertEquals( "0", call("calculateDirectorySizeImpl", new String[] { directory }).output.trim() );
		file( folder.getRoot(), ".DS_Store", "finder" );
		file( folder.getRoot(), "a.txt", "a" );
		assertEquals( "6", call("calculateDirectorySizeImpl", new String[] { directory }).output.trim() );
	}

	@Test
	public void validateFileNameRejectsTheReservedCharacters() throws Exception
	{
		assertEquals( 0, call("validateFileName", new String[] { "/Applications/Receitanet.app" }).code );
		WizardRun run = call( "validateFileName", new String[] { "a?b" } );
		assertEquals( 1, run.code );
		// The error text must list the reserved characters, while the full path with slashes above
		// is accepted.
		assertTrue( run.output.contains(":*?\"<>|") );
	}
}
