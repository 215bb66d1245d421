// Stand-in of the wizard framework's WizardBeanCondition: evaluate 1 is the condition as written,
// 2 its negation.
package com.installshield.wizard;

public abstract class WizardBeanCondition
{
	private int evaluate = 1;
	private WizardBean wizardBean;

	public int getEvaluate()
	{
		return evaluate;
	}

	public void setEvaluate( int evaluate )
	{
		this.evaluate = evaluate;
	}

	public WizardBean getWizardBean()
	{
		return wizardBean;
	}

	public void setWizardBean( WizardBean wizardBean )
	{
		this.wizardBean = wizardBean;
	}

	public void logEvent( Object source, String type, String message )
	{
		wizardBean.logEvent( source, type, message );
	}

	public void build( WizardBuilderSupport support )
	{
	}

	/** The result the wizard acts on. */
	public boolean evaluate()
	{
		return evaluate == 2 ? !evaluateTrueCondition() : evaluateTrueCondition();
	}

	protected abstract boolean evaluateTrueCondition();

	public abstract String describe();

	public abstract String defaultName();
}
