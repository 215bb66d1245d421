// Stand-in of the wizard framework's DesktopIconExtra: a desktop icon for a platform.
package com.installshield.product.actions;

public abstract class DesktopIconExtra
{
	private String folderContext;

	public String getFolderContext()
	{
		return folderContext;
	}

	public void setFolderContext( String folderContext )
	{
		this.folderContext = folderContext;
	}

	protected abstract String getPlatformIdImpl();
}
