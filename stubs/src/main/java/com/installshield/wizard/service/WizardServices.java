// Stand-in of the wizard framework's WizardServices: the services a wizard hands to its beans.
package com.installshield.wizard.service;

import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;

public class WizardServices
{
	private Properties properties;
	private RegistryService registryService;
	private PureJavaFileServiceImpl fileService;
	private boolean silent;
	private BufferedReader in;
	private PrintStream out;

	public WizardServices( Properties properties, RegistryService registryService, boolean silent,
		BufferedReader in, PrintStream out )
	{
		this.properties = properties;
		this.registryService = registryService;
		this.silent = silent;
		this.in = in;
		this.out = out;
	}

	/** Expands each $P(name) with the product property of that name. */
	public String resolveString( String text )
	{
		if( text == null )
			return null;
		StringBuffer result = new StringBuffer();
		int start = 0;
		for( int i; (i = text.indexOf("$P(", start)) >= 0; )
		{
			int end = text.indexOf( ')', i );
			if( end < 0 )
				break;
			result.append( text.substring(start, i) );
			result.append( properties.getProperty(text.substring(i + 3, end), "") );
			start = end + 1;
		}
		return result.append( text.substring(start) ).toString();
	}

	public Object getService( String name ) throws ServiceException
	{
		if( name.equals("registryService") )
			return registryService;
		if( name.equals("fileService") )
		{
			if( fileService == null )
				fileService = new PureJavaFileServiceImpl();
			return fileService;
		}
		throw new ServiceException( "no such service: " + name );
	}

	/** Asks the user; a blank line, the end of input or a silent wizard give the default. */
	public UserInputResponse userInputRequested( UserInputRequest request )
	{
		out.println( request.getTitle() + ": " + request.getMessage() );
		String[] options = request.getOptions();
		for( int i = 0; i < options.length; i++ )
			out.println( "  " + options[i] );
		out.println( "[" + request.getDefaultValue() + "]" );
		String line = null;
		try
		{
			if( !silent )
				line = in.readLine();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		if( line == null || line.trim().length() == 0 )
			return new UserInputResponse( request.getDefaultValue() );
		return new UserInputResponse( line.trim() );
	}

	public URL getResource( String name )
	{
		return getClass().getClassLoader().getResource( name );
	}
}
