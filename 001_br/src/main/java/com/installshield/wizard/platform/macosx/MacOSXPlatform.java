package com.installshield.wizard.platform.macosx;

import java.util.StringTokenizer;

/**
 * Identifies the Macintosh OS X platform.
 */
public class MacOSXPlatform
{
	/**
	 * Determines if the running system is Macintosh OS X at version 10.major.minor or later.
	 *
	 * @param major the major version of Mac OS X 10
	 * @param minor the minor version
	 *
	 * @return <code>true</code> if the system is compatible, otherwise <code>false</code>
	 */
	public static boolean isCompatibleWith( int major, int minor )
	{
		if( !System.getProperty("os.name", "").startsWith("Mac OS X") )
			return false;

		int[] required = { 10, major, minor };
		StringTokenizer version = new StringTokenizer( System.getProperty("os.version", ""), "." );
		for( int i=0; i<required.length; i++ )
		{
			// A missing part counts as 0, so "10.5" meets 10.5.0; a part that is not a number
			// throws NumberFormatException.
			int part = version.hasMoreTokens() ? Integer.parseInt( version.nextToken() ) : 0;
			// The first part that differs decides: 10.4.11 against 10.5.0 fails at 4, and 11.0
			// passes at once.
			if( part != required[i] )
				return part > required[i];
		}
		return true;
	}
}
