// Stand-in of the wizard framework's WizardAction: a bean that does its work in execute.
package com.installshield.wizard;

public class WizardAction extends WizardBean
{
	public void execute( WizardBeanEvent event )
	{
	}
}
