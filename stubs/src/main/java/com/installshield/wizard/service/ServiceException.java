// Stand-in of the wizard framework's ServiceException: a failure in a wizard service.
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
	private int code;

	public ServiceException( String message )
	{
		super( message );
	}

	public ServiceException( int code, String message )
	{
		super( message );
		this.code = code;
	}

	public ServiceException( Exception cause )
	{
		super( cause.toString(), cause );
	}

	public int getCode()
	{
		return code;
	}
}
