// Stand-in of the wizard framework's UserInputRequest: a question put to the user.
package com.installshield.util;

public class UserInputRequest
{
	private String title;
	private String message;
	private String[] options;
	private String defaultValue;

	public UserInputRequest( String title, String message, int type, String[] options, String defaultValue )
	{
		this.title = title;
		this.message = message;
		this.options = options;
		this.defaultValue = defaultValue;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public String[] getOptions()
	{
		return options;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}
}
