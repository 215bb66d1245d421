/*
 * Checks that the Java version check stops the wizard with a message for a JVM older than 1.4.2
 * and prints nothing for newer ones.
 */
package br.gov.tordetra.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import org.junit.Test;

public class CheckJavaVersionWizardActionTest {

    private WizardRun run(String version) throws Exception {
        String javaVersion = System.getProperty("java.version");
        try {
            // java.version is overridden only for this run and restored in finally, so later tests
            // and the rest of this JVM see the real value.
            System.setProperty("java.version", version);
            return WizardRun.run("", new String[] { "-title", "Receitanet", CheckJavaVersionWizardAction.class.getName() });
        } finally {
            System.setProperty("java.version", javaVersion);
        }
    }

    @Test
    public void aJavaBelow142ShowsTheMessageAndEndsTheWizardAndNewerJavasPass() throws Exception {
        WizardRun old = run("1.4.1_02");
        assertTrue(old.output.startsWith("Receitanet: Sua versão da máquina virtual Java (JVM) não pode ser utilizada"));
        assertTrue(old.output.contains("Versão da JVM: 1.4.1_02\n"));
        assertTrue(old.output.endsWith("The wizard exited with code 0.\n"));

        assertEquals("", run(System.getProperty("java.version")).output);
        // "17" has no dots and is still expected to pass.
        assertEquals("", run("17").output);
    }
}
