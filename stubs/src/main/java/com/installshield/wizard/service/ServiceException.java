// Stand-in of the wizard framework's ServiceException: a failure in a wizard service.
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
	public ServiceException( String message )
	{
		super( message );
	}

	public ServiceException( int code, String message )
	{
		super( message );
	}

	public ServiceException( Exception cause )
	{
		super( cause.toString(), cause );
	}
}
