package com.installshield.wizard.platform.macosx.utils;

import com.installshield.util.FileAttributes;

/**
 * Converts between the nine Unix permission bits of a file mode and the states of a
 * <code>FileAttributes</code>: owner read, write and execute are the states 1, 2 and 4,
 * group 8, 16 and 32, others 64, 128 and 256.
 */
public class UnixAttributes
{
	/** Mode bits, in the order of the states 1, 2, 4 ... 256. */
	private static final int[] MODE_BITS = { 0400, 0200, 0100, 040, 020, 010, 04, 02, 01 };

	/**
	 * Returns the attributes of a file with the given mode.
	 *
	 * @param fileName name of the file
	 * @param mode the file's mode
	 *
	 * @return the file's attributes
	 */
	public static FileAttributes getAttributeObject( String fileName, int mode )
	{
		FileAttributes attributes = new FileAttributes();
		// State 1 << i pairs with MODE_BITS[i], so mode 0640 sets states 1, 2 and 8 and clears the
		// other six.
		for( int i=0; i<MODE_BITS.length; i++ )
			attributes.setAttributeState( 1 << i, (mode & MODE_BITS[i]) != 0 );
		return attributes;
	}

	/**
	 * Returns the mode that gives the attributes.
	 *
	 * @param attributes the file's attributes
	 *
	 * @return the permission bits of the mode
	 */
	public static int getMode( FileAttributes attributes )
	{
		// Only the nine permission bits come back; setuid, setgid, sticky and file-type bits of a
		// mode never survive a round trip.
		int mode = 0;
		for( int i=0; i<MODE_BITS.length; i++ )
		{
			if( attributes.getAttributeState(1 << i) )
				mode |= MODE_BITS[i];
		}
		return mode;
	}
}
