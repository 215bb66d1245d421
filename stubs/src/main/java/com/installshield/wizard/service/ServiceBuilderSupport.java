// Stand-in of the wizard framework's ServiceBuilderSupport: writes classes and resources into the
// archive being built.
package com.installshield.wizard.service;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServiceBuilderSupport
{
	private ZipOutputStream archive;

	public ServiceBuilderSupport( String archivePath ) throws IOException
	{
		archive = new ZipOutputStream( new FileOutputStream(archivePath) );
	}

	public void putClass( String className ) throws IOException
	{
		String name = className.replace( '.', '/' ) + ".class";
		URL url = getClass().getClassLoader().getResource( name );
		if( url == null )
			throw new IOException( "class not found: " + className );
		putResource( url, name );
	}

	public void putResource( URL url, String name ) throws IOException
	{
		if( url == null )
			throw new IOException( "resource not found: " + name );
		InputStream in = url.openStream();
		try
		{
			archive.putNextEntry( new ZipEntry(name) );
			byte[] buffer = new byte[8192];
			for( int n; (n = in.read(buffer)) > 0; )
				archive.write( buffer, 0, n );
			archive.closeEntry();
		}
		finally
		{
			in.close();
		}
	}

	/** Finishes the archive. */
	public void close() throws IOException
	{
		archive.close();
	}
}
