// Stand-in of the wizard framework's CommandUtils: runs a program and waits for it.
package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommandUtils
{
	public static CommandResult executeCommand( String command, String[] args )
		throws IOException, InterruptedException
	{
		String[] commandLine = new String[args.length + 1];
		commandLine[0] = command;
		System.arraycopy( args, 0, commandLine, 1, args.length );
		Process process = Runtime.getRuntime().exec( commandLine );
		process.getOutputStream().close();
		final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		final InputStream errorStream = process.getErrorStream();
		Thread errorReader = new Thread() {
			public void run()
			{
				copy( errorStream, stderr );
			}
		};
		errorReader.start();
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		copy( process.getInputStream(), stdout );
		errorReader.join();
		return new CommandResult( process.waitFor(), stdout.toString(), stderr.toString() );
	}

	private static void copy( InputStream in, ByteArrayOutputStream out )
	{
		try
		{
			byte[] buffer = new byte[4096];
			for( int n; (n = in.read(buffer)) > 0; )
				out.write( buffer, 0, n );
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}
}
