// Stand-in of the wizard framework's SoftwareObject: software registered on this machine.
package com.installshield.product;

public class SoftwareObject
{
	private String uid;
	private String installLocation;

	public SoftwareObject( String uid, String installLocation )
	{
		this.uid = uid;
		this.installLocation = installLocation;
	}

	public String getUID()
	{
		return uid;
	}

	public String getInstallLocation()
	{
		return installLocation;
	}
}
