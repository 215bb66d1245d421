/*
 * Holds true when the running JVM's java.version is at least versaoJavaNecessaria. It compares the
 * numeric runs of both strings pair by pair, and the first pair that differs decides.
 */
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

        // Compares the numbers in the versions one by one, so "1.10" is above "1.5" and "9" below
        // "11".
        String[] versaoJavaUsuario = System.getProperty("java.version").split("\\D+");

        String[] necessaria = versaoJavaNecessaria.split("\\D+");
        for (int i = 0; i < versaoJavaUsuario.length && i < necessaria.length; i++) {
            int diferenca = Integer.parseInt(versaoJavaUsuario[i]) - Integer.parseInt(necessaria[i]);
            if (diferenca != 0)
                return diferenca > 0;
        }

        // When all shared parts are equal, the longer or equal user version wins. For example,
        // "1.8.0_301" meets "1.8", but "1.8" fails against "1.8.0".
        return versaoJavaUsuario.length >= necessaria.length;
    }

}
