/*
 * A launcher extra for Mac OS X whose overrides return the platform id and the resource paths
 * macosxppk/launcher and macosxppk/Verify.jar, all taken from MacOSXUtils.
 */
package com.installshield.wizard.platform.macosx.extras;

import com.installshield.product.actions.LauncherExtra;
import com.installshield.wizard.platform.macosx.MacOSXUtils;

public class MacOSXLauncherExtra extends LauncherExtra
{

	protected String getPlatformIdImpl()
	{
		return MacOSXUtils.PLATFORM_ID;
	}
	
	protected String getPlatformLauncherResource()
	{
		return MacOSXUtils.getPlatformLauncherResource();
	}	
	
	protected String getVerifyClassResource()
	{
		return MacOSXUtils.getVerifyClassResource();
	}

}
