package com.installshield.wizard.platform.macosx;

import com.installshield.util.LibraryLoader;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;

/**
 * Provides utility methods for supporting Macintosh OS X, including adding
 * helper classes to the archive during build time and getting compatibility
 * to determine where Macintosh OS X can be installed.
 */
public class MacOSXUtils
{
	/** Name of the verify class */
	public static final String JVM_VERIFY_CLASS_NAME = "Verify.jar";

	/** Name of the native launcher */
	public static final String LAUNCHER_NAME = "launcher";

	/** JVM that will run on Macintosh OS X */
	public static final String JVM_KEY = "macosx";

	/** Unique identifier for the Macintosh OS X platform package */
	public static final String PLATFORM_ID = "macosxppk";

	/** Name of the native library used on Macintosh OS X */
	private static final String JNI_LIBRARY_NAME = "lib"+PLATFORM_ID+".jnilib";

	/**
	 * Adds the helper classes to the archive.
	 *
	 * @param support the builder support used to add the classes
	 */
	public static void addHelperClassesToArchive( ServiceBuilderSupport support )
		throws IOException
	{
		support.putClass( "com.installshield.wizard.platform.macosx.MacOSXPlatform" );
		support.putClass( "com.installshield.wizard.platform.macosx.MacOSXUtils" );
	}

	/**
	 * Adds the native support to the Java archive that is used by InstallShield MultiPlatform.
	 *
	 * @param support the builder support used to add the resources
	 * @param services the services used to read the resources
	 *
	 * @throws IOException if a problem occurs
	 */
	public static void addNativeSupportToArchive( ServiceBuilderSupport support,WizardServices services )
		throws IOException
	{
		// Both the JNI library and the verify jar are read from the platform subdirectory and
		// stored under the same path in the archive.
		String[] names = { getJNILibraryName(), JVM_VERIFY_CLASS_NAME };
		for( int i=0; i<names.length; i++ )
		{
			String resourceName = getMacOSXPPKSubdir() + names[i];
			support.putResource( services.getResource(resourceName), resourceName );
		}
	}

	/**
	 * Returns the name of the platform's native library.
	 *
	 * @return name of the native library
	 */
	public static String getJNILibraryName()
	{
		// For example libmacosxppk.jnilib.
		return JNI_LIBRARY_NAME;
	}

	/**
	 * Returns the name of the native library resource.  Use this method when
	 * extracting the library from the Java archive.
	 *
	 * @return the path to the native library in the Java archive
	 */
	public static String getJNILibraryResourceName()
	{
		// For example macosxppk/libmacosxppk.jnilib.
		return getMacOSXPPKSubdir() + getJNILibraryName();
	}

	/**
	 * Get the path name to the platform's directory.
	 * For example, for Macintosh OS X the path would be 'macosxppk/'.
	 *
	 * @return the name of the directory for the given platform
	 */
	public static String getMacOSXPPKSubdir()
	{
		return PLATFORM_ID + "/";
	}

	/**
	 * Returns the InstallShield MultiPlatform platform identification
	 * that represents Macintosh OS X.
	 *
	 * @return platform identification for Macintosh OS X
	 */
	public static String getPlatformId()
	{
		return PLATFORM_ID;
	}

	/**
	 * Get the name of the launcher application.
	 *
	 * @return the name of the launcher application for the current platform
	 */
	public static String getPlatformLauncherResource()
	{
		// For example macosxppk/launcher.
		return getMacOSXPPKSubdir() + LAUNCHER_NAME;
	}

	/**
	 * Get an integer indicating the systems compatibility with the specific platform.
	 * <p>
	 * Returns 5 when <code>MacOSXPlatform.isCompatibleWith(1,1)</code> is
	 * <code>true</code>, otherwise 0.
	 * </p>
	 *
	 * @return int indicating compatibility
	 */
	public static int getSystemCompatibility()
	{
		// Any failure in the compatibility check is printed and reported as 0, the same as
		// incompatible.
		int compatibility = 0;

		try
		{
			if( MacOSXPlatform.isCompatibleWith(1,1))
				compatibility = 5;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return compatibility;
	}

	/**
	 * Get the verify class resource.
	 *
	 * @return the name of the verify class resource for the current platform
	 */
	public static String getVerifyClassResource()
	{
		// For example macosxppk/Verify.jar.
		return getMacOSXPPKSubdir() + JVM_VERIFY_CLASS_NAME;
	}

	public static void loadLibrary( URL url, String libraryName )
	{
		try
		{
			// Catches Throwable so that a link error while loading the native library does not
			// stop the installer; the native methods will then fail when called.
			LibraryLoader.loadLibrary( url, libraryName );
		}
		catch( Throwable exception )
		{
			// A null url throws here, inside the catch, and that exception propagates.
			System.out.println( LocalizedStringResolver.resolve(
			 "com.installshield.wizard.platform.macosx.i18n.MacOSXResources", "MacOSXUtils.cannotLoadJniLibrary",
				new String[] { url.toString() } ) );

			exception.printStackTrace();
		}
	}
}
