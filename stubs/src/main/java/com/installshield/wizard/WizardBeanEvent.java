// Stand-in of the wizard framework's WizardBeanEvent: the event handed to a bean's methods.
package com.installshield.wizard;

public class WizardBeanEvent
{
	private WizardBean source;

	public WizardBeanEvent( WizardBean source )
	{
		this.source = source;
	}

	public WizardBean getSource()
	{
		return source;
	}
}
