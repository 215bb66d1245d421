// Test helper: an uninstaller jar whose main leaves the file "removed", holding its arguments,
// beside the jar.
package com.installshield.wizard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class UninstallerJar
{
	public static void main( String[] args ) throws Exception
	{
		File jar = new File( UninstallerJar.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
		FileWriter removed = new FileWriter( new File(jar.getParentFile(), "removed") );
		for( int i = 0; i < args.length; i++ )
			removed.write( args[i] );
		removed.close();
	}

	/** Writes installation/desinstalar/desinstalar.jar and returns the file its run leaves. */
	public static File write( File installation ) throws IOException
	{
		File folder = new File( installation, "desinstalar" );
		folder.mkdirs();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
		manifest.getMainAttributes().put( Attributes.Name.MAIN_CLASS, UninstallerJar.class.getName() );
		JarOutputStream jar = new JarOutputStream( new FileOutputStream(new File(folder, "desinstalar.jar")), manifest );
		String name = UninstallerJar.class.getName().replace( '.', '/' ) + ".class";
		jar.putNextEntry( new JarEntry(name) );
		InputStream in = UninstallerJar.class.getClassLoader().getResourceAsStream( name );
		byte[] buffer = new byte[4096];
		for( int n; (n = in.read(buffer)) > 0; )
			jar.write( buffer, 0, n );
		in.close();
		jar.close();
		return new File( folder, "removed" );
	}
}
