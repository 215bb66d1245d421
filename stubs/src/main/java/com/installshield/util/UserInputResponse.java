// Stand-in of the wizard framework's UserInputResponse: the user's answer.
package com.installshield.util;

public class UserInputResponse
{
	private Object response;

	public UserInputResponse( Object response )
	{
		this.response = response;
	}

	public Object getResponse()
	{
		return response;
	}
}
