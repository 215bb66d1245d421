// Stand-in of the wizard framework's LocalizedStringResolver: a bundle's string with its arguments.
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver
{
	public static String resolve( String bundle, String key, String[] args )
	{
		return MessageFormat.format( ResourceBundle.getBundle(bundle).getString(key), args );
	}
}
