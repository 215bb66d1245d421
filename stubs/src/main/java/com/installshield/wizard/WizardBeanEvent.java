// Stand-in of the wizard framework's WizardBeanEvent: the event handed to a bean's methods.
package com.installshield.wizard;

public class WizardBeanEvent
{
}
