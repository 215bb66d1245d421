package br.gov.tordetra.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;

public class VersaoJavaCondition extends WizardBeanCondition {

    public String versaoJavaNecessaria;

    public String getVersaoJavaNecessaria() {
        return versaoJavaNecessaria;
    }

    public void setVersaoJavaNecessaria(String versaoJavaNecessaria) {
        this.versaoJavaNecessaria = versaoJavaNecessaria;
    }

    public String defaultName() {
        return "Condicao";
    }


    public String describe() {

        if (getEvaluate() == 1) {
            return "Versão Java igual ou superior a " + versaoJavaNecessaria;
        } else {
            return "Versão Java inferior a " + versaoJavaNecessaria;
        }
    }


    public boolean evaluateTrueCondition() {

        // Compares version strings character by character, not numerically; "1.10" sorts below
        // "1.5".
        String versaoJavaUsuario = System.getProperty("java.version");

        // A null required version throws here.
        if (versaoJavaUsuario.compareTo(versaoJavaNecessaria) < 0)
            return false;

        return true;
    }

}
