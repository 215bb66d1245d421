// Stand-in of the wizard framework's LibraryLoader: loads the native library found at a URL.
package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class LibraryLoader
{
	/** Copies the library to a temporary file and loads it from there. */
	public static void loadLibrary( URL url, String libraryName ) throws IOException
	{
		File file = File.createTempFile( "lib", "-" + libraryName );
		file.deleteOnExit();
		InputStream in = url.openStream();
		OutputStream out = new FileOutputStream( file );
		try
		{
			byte[] buffer = new byte[8192];
			for( int n; (n = in.read(buffer)) > 0; )
				out.write( buffer, 0, n );
		}
		finally
		{
			in.close();
			out.close();
		}
		System.load( file.getAbsolutePath() );
	}
}
