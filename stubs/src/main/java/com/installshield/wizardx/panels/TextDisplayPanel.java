// Stand-in of the wizard framework's TextDisplayPanel: a panel that shows a text.
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

public class TextDisplayPanel extends WizardBean
{
	private String text = "";

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
	}

	/** Whether the panel is shown. */
	public boolean queryEnter( WizardBeanEvent event )
	{
		return true;
	}

	/** Whether the user may leave the panel. */
	public boolean queryExit( WizardBeanEvent event )
	{
		return true;
	}

	/** Runs the panel in a silent wizard. */
	public void execute( WizardBeanEvent event )
	{
	}
}
