package br.gov.tordetra.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import org.junit.Test;

public class CheckJavaVersionWizardActionTest {

    private WizardRun run() throws Exception {
        return WizardRun.run("", new String[] { "-title", "Receitanet", CheckJavaVersionWizardAction.class.getName() });
    }

    @Test
    public void aJavaBelow142ShowsTheMessageAndEndsTheWizardAndTheRunningJavaPasses() throws Exception {
        String javaVersion = System.getProperty("java.version");
        WizardRun old;
        try {
            System.setProperty("java.version", "1.4.1_02");
            old = run();
        } finally {
            System.setProperty("java.version", javaVersion);
        }
        assertTrue(old.output.startsWith("Receitanet: Sua versão da máquina virtual Java (JVM) não pode ser utilizada"));
        assertTrue(old.output.contains("Versão da JVM: 1.4.1_02\n"));
        assertTrue(old.output.endsWith("The wizard exited with code 0.\n"));

        assertEquals("", run().output);
    }
}
