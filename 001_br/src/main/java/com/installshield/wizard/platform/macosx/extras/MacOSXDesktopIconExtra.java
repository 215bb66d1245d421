/*
 * A Mac OS X desktop icon extra that reports the Mac OS X platform id and defaults its folder
 * context to the user's desktop.
 */
package com.installshield.wizard.platform.macosx.extras;

import com.installshield.product.actions.DesktopIconExtra;
import com.installshield.wizard.platform.macosx.MacOSXUtils;

public class MacOSXDesktopIconExtra extends DesktopIconExtra
{

	public MacOSXDesktopIconExtra()
	{
		// A null or whitespace-only context is replaced; any context that is already set is kept.
		if( ( getFolderContext() == null ) ||
				( getFolderContext().trim().length() <= 0 ) )
		{
			setFolderContext( "$UserDesktop$" );
		}
	}

	protected String getPlatformIdImpl()
	{
		return MacOSXUtils.getPlatformId();
	}

}
