/*
 * Runs MacOSXUtils and the two extras through WizardRun and checks the entries they write into a
 * jar and the names they print.
 */
package com.installshield.wizard.platform.macosx;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.WizardRun;
import com.installshield.wizard.platform.macosx.extras.MacOSXDesktopIconExtra;
import com.installshield.wizard.platform.macosx.extras.MacOSXLauncherExtra;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class MacOSXUtilsTest
{
	/** The names and sizes of what the method writes into an archive. */
	private String archive( String method ) throws Exception
	{
		// Each method writes its own jar in the temporary directory, named after the method.
		File archive = new File( System.getProperty("java.io.tmpdir"), method + ".jar" );
		assertEquals( 0, WizardRun.run("", new String[] { MacOSXUtils.class.getName(), method, archive.getPath() }).code );
		ZipFile zip = new ZipFile( archive );
		StringBuffer entries = new StringBuffer();
		for( Enumeration e = zip.entries(); e.hasMoreElements(); )
		{
			ZipEntry entry = (ZipEntry) e.nextElement();
			// ZipEntry.getSize gives -1 when the size is unknown, so both that and zero are
			// labelled (empty); the trailing space is trimmed at the end.
			entries.append( entry.getName() ).append( entry.getSize() > 0 ? " " : " (empty) " );
		}
		zip.close();
		return entries.toString().trim();
	}

	@Test
	public void theArchiveGetsTheHelperClassesAndTheNativeSupport() throws Exception
	{
		assertEquals( "com/installshield/wizard/platform/macosx/MacOSXPlatform.class "
			+ "com/installshield/wizard/platform/macosx/MacOSXUtils.class", archive("addHelperClassesToArchive") );
		// Verify.jar is expected as an empty entry beside the native library.
		assertEquals( "macosxppk/libmacosxppk.jnilib macosxppk/Verify.jar (empty)", archive("addNativeSupportToArchive") );
	}

	private String call( String className, String method ) throws Exception
	{
		// Runs the named method of the class and returns its output without surrounding
		// whitespace.
		return WizardRun.run( "", new String[] { className, method } ).output.trim();
	}

	@Test
	public void theExtrasNameThePlatformAndItsResources() throws Exception
	{
		String launcher = MacOSXLauncherExtra.class.getName();
		assertEquals( "macosxppk", call(launcher, "getPlatformIdImpl") );
		assertEquals( "macosxppk/launcher", call(launcher, "getPlatformLauncherResource") );
		assertEquals( "macosxppk/Verify.jar", call(launcher, "getVerifyClassResource") );
		String desktopIcon = MacOSXDesktopIconExtra.class.getName();
		assertEquals( "macosxppk", call(desktopIcon, "getPlatformIdImpl") );
		assertEquals( "$UserDesktop$", call(desktopIcon, "getFolderContext") );
		// getSystemCompatibility is expected to print 0 on the machine running the tests.
		assertEquals( "0", call(MacOSXUtils.class.getName(), "getSystemCompatibility") );
	}
}
