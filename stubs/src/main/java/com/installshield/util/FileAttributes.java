// Stand-in of the wizard framework's FileAttributes: a set of attribute states, each a bit.
package com.installshield.util;

public class FileAttributes
{
	private int states;

	/** Sets or clears every state in attributes. */
	public void setAttributeState( int attributes, boolean state )
	{
		states = state ? states | attributes : states & ~attributes;
	}

	/** True when every state in attributes is set. */
	public boolean getAttributeState( int attributes )
	{
		return (states & attributes) == attributes;
	}

	/** The nine permission states, owner read/write/execute first, as rwxr-xr-x. */
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		for( int i = 0; i < 9; i++ )
			text.append( getAttributeState(1 << i) ? "rwx".charAt(i % 3) : '-' );
		return text.toString();
	}
}
