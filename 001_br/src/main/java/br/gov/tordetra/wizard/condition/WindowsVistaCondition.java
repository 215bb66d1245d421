package br.gov.tordetra.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;

public class WindowsVistaCondition extends WizardBeanCondition {

    public String defaultName() {
        return "Condicao";
    }


    public String describe() {

        if (getEvaluate() == 1) {
            return "Windows Vista";
        } else {
            return "Não Windows Vista";
        }
    }


    public boolean evaluateTrueCondition() {

        // Treats an os.name holding both NT and UNKNOWN as Vista, matching JVMs that do not
        // recognise that release, as well as one holding VISTA from JVMs that do.
        if (System.getProperty("os.name").toUpperCase().contains("NT") &&
                System.getProperty("os.name").toUpperCase().contains("UNKNOWN") ||
                System.getProperty("os.name").toUpperCase().contains("VISTA")) {
            return true;
        } else {
            return false;
        }
    }

}
