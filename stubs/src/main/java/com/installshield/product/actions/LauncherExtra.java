// Stand-in of the wizard framework's LauncherExtra: a platform's native launcher.
package com.installshield.product.actions;

public abstract class LauncherExtra
{
	protected abstract String getPlatformIdImpl();

	protected abstract String getPlatformLauncherResource();

	protected abstract String getVerifyClassResource();
}
