// Stand-in of the wizard framework's Wizard, and the host's part of it: main creates a bean or
// object, sets it up and drives it the way the wizard does (see the README).
package com.installshield.wizard;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class Wizard
{
	private static final String USAGE = "usage: Wizard [-silent] [-title TEXT] [-P name=value]... "
		+ "[-registry UID=folder]... (BEAN [property=value]... | CLASS METHOD [argument]...)";

	private String title;
	private WizardServices services;
	private WizardUI ui;
	private Integer exitCode;

	public Wizard( String title, WizardServices services, WizardUI ui )
	{
		this.title = title;
		this.services = services;
		this.ui = ui;
	}

	public WizardServices getServices()
	{
		return services;
	}

	public WizardUI getUI()
	{
		return ui;
	}

	public String getTitle()
	{
		return title;
	}

	/** Ends the wizard once the bean that calls it returns. */
	public void exit( int code )
	{
		exitCode = new Integer( code );
	}

	public static void main( String[] args ) throws Exception
	{
		System.exit( run(args, new BufferedReader(new InputStreamReader(System.in)), System.out) );
	}

	/** Runs one bean, or calls one method, as main does; returns the exit code. */
	public static int run( String[] args, BufferedReader in, PrintStream out ) throws Exception
	{
		boolean silent = false;
		String title = "Wizard";
		Properties properties = new Properties();
		RegistryService registry = new RegistryService();
		int i = 0;
		for( ; i < args.length - 1 && args[i].startsWith("-"); i++ )
		{
			if( args[i].equals("-silent") )
				silent = true;
			else if( args[i].equals("-title") )
				title = args[++i];
			else if( args[i].equals("-P") )
			{
				String[] pair = args[++i].split( "=", 2 );
				properties.setProperty( pair[0], pair[1] );
			}
			else if( args[i].equals("-registry") )
			{
				String[] pair = args[++i].split( "=", 2 );
				registry.register( new SoftwareObject(pair[0], pair[1]) );
			}
			else
				break;
		}
		if( i >= args.length || args[i].startsWith("-") )
		{
			out.println( USAGE );
			return 2;
		}
		Wizard wizard = new Wizard( title, new WizardServices(properties, registry, silent, in, out),
			new WizardUI(out) );
		Object object = Class.forName( args[i] ).newInstance();
		String[] rest = new String[args.length - i - 1];
		System.arraycopy( args, i + 1, rest, 0, rest.length );
		if( object instanceof WizardBean || object instanceof WizardBeanCondition )
			return wizard.runBean( object, rest, silent, in, out );
		return wizard.call( object, rest, out );
	}

	private int runBean( Object object, String[] properties, boolean silent, BufferedReader in,
		PrintStream out ) throws Exception
	{
		WizardBean bean = object instanceof WizardBean ? (WizardBean) object : new WizardBean();
		bean.setWizard( this );
		for( int i = 0; i < properties.length; i++ )
		{
			String[] pair = properties[i].split( "=", 2 );
			Method setter = find( object.getClass(),
				"set" + Character.toUpperCase(pair[0].charAt(0)) + pair[0].substring(1) );
			setter.invoke( object, new Object[] { convert(pair[1], setter.getParameterTypes()[0]) } );
		}
		WizardBuilderSupport support = new WizardBuilderSupport();
		if( object instanceof WizardBeanCondition )
		{
			((WizardBeanCondition) object).setWizardBean( bean );
			((WizardBeanCondition) object).build( support );
		}
		else
			bean.build( support );
		if( support.isBuildCanceled() )
		{
			for( int i = 0; i < support.getLog().size(); i++ )
				out.println( support.getLog().get(i) );
			out.println( "The build was canceled." );
			return 1;
		}
		WizardBeanEvent event = new WizardBeanEvent();
		if( object instanceof WizardBeanCondition )
		{
			WizardBeanCondition condition = (WizardBeanCondition) object;
			boolean result = condition.evaluate();
			out.println( condition.describe() + ": " + result );
		}
		else if( object instanceof WizardAction )
			((WizardAction) object).execute( event );
		else if( object instanceof TextDisplayPanel )
		{
			TextDisplayPanel panel = (TextDisplayPanel) object;
			if( silent )
				panel.execute( event );
			else if( panel.queryEnter(event) && exitCode == null )
			{
				out.println( panel.getText() );
				while( !panel.queryExit(event) && exitCode == null )
				{
					if( in.readLine() == null )
						return 1;
				}
			}
		}
		if( exitCode != null )
			out.println( "The wizard exited with code " + exitCode + "." );
		return exitCode == null ? 0 : exitCode.intValue();
	}

	private int call( Object object, String[] args, PrintStream out ) throws Exception
	{
		if( object instanceof PureJavaFileServiceImpl )
			find( object.getClass(), "initialized" ).invoke( object, new Object[0] );
		Method method = find( object.getClass(), args[0] );
		Class[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		ServiceBuilderSupport builder = null;
		for( int p = 0, a = 1; p < types.length; p++ )
		{
			if( types[p] == WizardServices.class )
				values[p] = services;
			else if( types[p] == ServiceBuilderSupport.class )
				values[p] = builder = new ServiceBuilderSupport( args[a++] );
			else
				values[p] = convert( args[a++], types[p] );
		}
		Object result;
		try
		{
			result = method.invoke( object, values );
		}
		catch( InvocationTargetException e )
		{
			if( !(e.getCause() instanceof ServiceException) )
				throw e;
			out.println( e.getCause().getMessage() );
			return 1;
		}
		finally
		{
			if( builder != null )
				builder.close();
		}
		if( result instanceof Object[] )
		{
			for( int i = 0; i < ((Object[]) result).length; i++ )
				out.println( ((Object[]) result)[i] );
		}
		else if( method.getReturnType() != void.class )
			out.println( result );
		return 0;
	}

	/** The method of that name, public or not, declared by the class or a superclass. */
	private static Method find( Class type, String name ) throws NoSuchMethodException
	{
		for( Class c = type; c != null; c = c.getSuperclass() )
		{
			Method[] methods = c.getDeclaredMethods();
			for( int i = 0; i < methods.length; i++ )
			{
				if( methods[i].getName().equals(name) )
				{
					methods[i].setAccessible( true );
					return methods[i];
				}
			}
		}
		throw new NoSuchMethodException( type.getName() + "." + name );
	}

	private static Object convert( String value, Class type )
	{
		if( type == int.class )
			return Integer.valueOf( value );
		if( type == long.class )
			return Long.valueOf( value );
		if( type == boolean.class )
			return Boolean.valueOf( value );
		if( type == String[].class )
			return value.split( "," );
		return value;
	}
}
