// Stand-in of the wizard framework's WizardBean: a bean bound to the wizard that runs it.
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

public class WizardBean
{
	private Wizard wizard;

	public Wizard getWizard()
	{
		return wizard;
	}

	public void setWizard( Wizard wizard )
	{
		this.wizard = wizard;
	}

	public WizardServices getServices()
	{
		return wizard.getServices();
	}

	/** Expands the wizard's placeholders; with no wizard the text comes back as it is. */
	public String resolveString( String text )
	{
		return wizard == null ? text : wizard.getServices().resolveString( text );
	}

	public void logEvent( Object source, String type, String message )
	{
		System.out.println( "[" + type + "] " + message );
	}

	public void build( WizardBuilderSupport support )
	{
	}
}
