// Stand-in of the wizard framework's FileUtils.
package com.installshield.util;

public class FileUtils
{
	public static String appendSeparator( String fileName, String separator )
	{
		return fileName.endsWith( separator ) ? fileName : fileName + separator;
	}
}
