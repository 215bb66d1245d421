// Stand-in of the wizard framework's user interface: messages go to the console.
package com.installshield.wizard;

import java.io.PrintStream;

public class WizardUI
{
	private PrintStream out;

	public WizardUI( PrintStream out )
	{
		this.out = out;
	}

	public void displayUserMessage( String title, String message, int type )
	{
		out.println( title + ": " + message );
	}
}
