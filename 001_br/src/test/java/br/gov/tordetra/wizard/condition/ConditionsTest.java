/*
 * Runs the Java version and Windows Vista conditions through WizardRun and checks the printed
 * label and result, including the negated form chosen by evaluate=2.
 */
package br.gov.tordetra.wizard.condition;

import static org.junit.Assert.assertEquals;

import com.installshield.wizard.WizardRun;

import org.junit.Test;

public class ConditionsTest {

    /**
     * Trimming drops the trailing newline before the output is compared.
     */
    private String run(String[] args) throws Exception {
        return WizardRun.run("", args).output.trim();
    }

    @Test
    public void versaoJavaComparesTheRunningVersionNumericallyAndNegatesWithEvaluateTwo() throws Exception {
        String condition = VersaoJavaCondition.class.getName();
        assertEquals("Versão Java igual ou superior a 1.4: true", run(new String[] { condition, "versaoJavaNecessaria=1.4" }));
        assertEquals("Versão Java inferior a 1.4: false", run(new String[] { condition, "versaoJavaNecessaria=1.4", "evaluate=2" }));
        // Version 9 must pass on a running Java such as 17, which a string comparison would rank
        // below 9, so this shows the comparison is numeric; it assumes the tests run on Java 9 or
        // later.
        assertEquals("Versão Java igual ou superior a 9: true", run(new String[] { condition, "versaoJavaNecessaria=9" }));
        assertEquals("Versão Java igual ou superior a 99: false", run(new String[] { condition, "versaoJavaNecessaria=99" }));
    }

    @Test
    public void windowsVistaIsFalseHereAndNegatesWithEvaluateTwo() throws Exception {
        String condition = WindowsVistaCondition.class.getName();
        assertEquals("Windows Vista: false", run(new String[] { condition, "evaluate=1" }));
        assertEquals("Não Windows Vista: true", run(new String[] { condition, "evaluate=2" }));
    }
}
