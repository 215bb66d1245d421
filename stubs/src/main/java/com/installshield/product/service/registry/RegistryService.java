// Stand-in of the wizard framework's RegistryService: the software registered on this machine,
// by UID.
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;

import java.util.ArrayList;
import java.util.List;

public class RegistryService
{
	private List software = new ArrayList();

	public void register( SoftwareObject softwareObject )
	{
		software.add( softwareObject );
	}

	public SoftwareObject[] getSoftwareObjects( String uid )
	{
		List found = new ArrayList();
		for( int i = 0; i < software.size(); i++ )
		{
			SoftwareObject softwareObject = (SoftwareObject) software.get( i );
			if( softwareObject.getUID().equals(uid) )
				found.add( softwareObject );
		}
		return (SoftwareObject[]) found.toArray( new SoftwareObject[found.size()] );
	}
}
