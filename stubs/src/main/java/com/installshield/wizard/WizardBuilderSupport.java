// Stand-in of the wizard framework's WizardBuilderSupport: what a bean's build step reports to
// the builder.
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

public class WizardBuilderSupport
{
	private List log = new ArrayList();
	private boolean buildCanceled = false;

	public void logEvent( Object source, String type, String message )
	{
		log.add( "[" + type + "] " + message );
	}

	public List getLog()
	{
		return log;
	}

	public void setBuildCanceled( boolean buildCanceled )
	{
		this.buildCanceled = buildCanceled;
	}

	public boolean isBuildCanceled()
	{
		return buildCanceled;
	}

	/** The stand-in hands out every service it has, so nothing is recorded. */
	public void putRequiredService( String name )
	{
	}
}
