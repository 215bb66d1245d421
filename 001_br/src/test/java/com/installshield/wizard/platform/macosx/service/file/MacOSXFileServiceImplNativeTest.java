/*
 * Exercises the file service's native calls on a real file: permission bits through
 * UnixAttributes, owner and group, modification time, umask and partition data, comparing with
 * java.nio where it can.
 */
package com.installshield.wizard.platform.macosx.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.platform.macosx.utils.UnixAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MacOSXFileServiceImplNativeTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder( new File(System.getProperty("java.io.tmpdir")) );

	private MacOSXFileServiceImpl service = new MacOSXFileServiceImpl();
	private String fileName;
	private Path path;

	@Before
	public void setUp() throws Exception
	{
		// initialized() runs before any other call, on a fresh service, since JUnit builds a new
		// test object for each test.
		service.initialized();
		fileName = folder.newFile( "f" ).getPath();
		path = new File( fileName ).toPath();
	}

	@Test
	public void setFileExecutableAddsTheExecuteBitsAndKeepsTheRest() throws Exception
	{
		// 0640 becomes the attribute states 1, 2 and 16 (owner read and write, group read) and
		// comes back as 0640, which NIO shows as rw-r-----.
		service.setFileAttributes( fileName, UnixAttributes.getAttributeObject(fileName, 0640) );
		assertEquals( 0640, UnixAttributes.getMode(service.getFileAttributes(fileName)) );
		assertEquals( "rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(path)) );

		service.setFileExecutable( fileName );
		// Execute is added for owner, group and others alike, so 0640 turns into 0751 while the
		// read and write bits stay.
		assertEquals( "rwxr-x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(path)) );
	}

	@Test
	public void ownerAndGroupAreNamedAndChanged() throws Exception
	{
		PosixFileAttributes attributes = Files.readAttributes( path, PosixFileAttributes.class );
		assertEquals( attributes.owner().getName(), service.getFileOwner(fileName) );
		assertEquals( attributes.group().getName(), service.getFileOwnerGroup(fileName) );

		// Changing owner and group to daemon needs root, so for any other user the rest of this
		// test is skipped.
		Assume.assumeTrue( "root".equals(System.getProperty("user.name")) );
		service.setFileOwner( fileName, "daemon" );
		service.setFileOwnerGroup( fileName, "daemon" );
		assertEquals( "daemon", service.getFileOwner(fileName) );
		assertEquals( "daemon", service.getFileOwnerGroup(fileName) );
	}

	@Test
	public void modificationTimeAndUMaskAreSet() throws Exception
	{
		service.setFileModified( fileName, 1500000000123L );
		// The time is in milliseconds and is expected back exactly, the trailing 123 included.
		assertEquals( 1500000000123L, new File(fileName).lastModified() );

		int umask = service.getSystemUMask();
		try
		{
			service.setSystemUMask( 077 );
			assertEquals( 077, service.getSystemUMask() );
		}
		finally
		{
			// The original umask is put back even when an assertion fails, so 077 does not stay in
			// effect for later tests.
			service.setSystemUMask( umask );
		}
	}

	@Test
	public void partitionsAreListedAndDescribed() throws Exception
	{
		assertTrue( Arrays.asList(service.getPartitionNames()).contains("/") );
		assertEquals( 1, service.getPartitionType("/") );
		assertTrue( service.getPartitionFormat("/").length() > 0 );
		assertTrue( service.getPartitionFreeSpace("/") > 0 );
	}

	@Test( expected = ServiceException.class )
	public void aMissingPartitionIsAServiceException() throws Exception
	{
		service.getPartitionType( "/no/such/partition" );
	}
}
