// Stand-in of the wizard framework's PureJavaFileServiceImpl: the file service in plain java.io,
// with the members that the beans and MacOSXFileServiceImpl call.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class PureJavaFileServiceImpl implements FileService
{
	/** Called when the service is created. */
	protected void initialized()
	{
	}

	public URL getResource( String name )
	{
		return getClass().getClassLoader().getResource( name );
	}

	public String normalizeFileName( String fileName ) throws ServiceException
	{
		try
		{
			return new File( fileName ).getCanonicalPath();
		}
		catch( IOException e )
		{
			throw new ServiceException( e );
		}
	}

	protected boolean acceptDirectoryListEntry( String directory, String name, int index )
		throws ServiceException
	{
		return true;
	}

	public String createFileName( String directory, String name )
	{
		return new File( name ).isAbsolute() ? name : new File( directory, name ).getPath();
	}

	public boolean fileExists( String fileName )
	{
		return new File( fileName ).exists();
	}

	public boolean isDirectory( String fileName )
	{
		return new File( fileName ).isDirectory();
	}

	public long getFileSize( String fileName )
	{
		return new File( fileName ).length();
	}

	public boolean deleteFile( String fileName )
	{
		return new File( fileName ).delete();
	}

	public String getCurrentDirectory()
	{
		return System.getProperty( "user.dir" );
	}

	public String getParent( String fileName )
	{
		return new File( fileName ).getParent();
	}

	public String getSeparator()
	{
		return File.separator;
	}

	/**
	 * With both flags set, as MacOSXFileServiceImpl calls it: removes the empty directories of
	 * the tree, deepest first, each through deleteDirectoryImpl.
	 *
	 * @return the number of directories that could not be removed
	 */
	public int deleteDirectory( String directory, boolean onlyIfEmpty, boolean recursive )
		throws ServiceException
	{
		String dirName = createFileName( getCurrentDirectory(), directory );
		int failed = 0;
		File[] entries = new File( dirName ).listFiles();
		for( int i = 0; entries != null && i < entries.length; i++ )
		{
			if( entries[i].isDirectory() )
				failed += deleteDirectory( entries[i].getPath(), onlyIfEmpty, recursive );
		}
		if( !deleteDirectoryImpl(dirName) )
			failed++;
		return failed;
	}

	protected boolean deleteDirectoryImpl( String directory ) throws ServiceException
	{
		return new File( directory ).delete();
	}
}
