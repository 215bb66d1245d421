// Test helper: runs the stand-in wizard as main does, with the given input, and keeps its output.
package com.installshield.wizard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

public class WizardRun
{
	public int code;
	public String output;

	public static WizardRun run( String input, String[] args ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WizardRun run = new WizardRun();
		run.code = Wizard.run( args, new BufferedReader(new StringReader(input)), new PrintStream(out, true, "UTF-8") );
		run.output = out.toString( "UTF-8" );
		return run;
	}
}
