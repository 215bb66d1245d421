/*
 * Checks that the action writes resolved values into a system preferences node, and that a later
 * run with runtime=0 empties that same node.
 */
package br.gov.tordetra.wizard.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.installshield.wizard.WizardRun;

import java.util.prefs.Preferences;

import org.junit.Test;

public class SerproWizardActionTest {

    @Test
    public void runtimeOneStoresResolvedValuesAndAnotherRuntimeClearsTheNode() throws Exception {
        String action = SerproWizardAction.class.getName();
        // The -P property versao=12 makes $P(versao) resolve to 12, and keys pair with values by
        // position: Versao gets 12 and Path gets /opt/receitanet.
        WizardRun.run("", new String[] { "-P", "versao=12", action, "node=/teste/acao002",
                "keys=Versao,Path", "values=$P(versao),/opt/receitanet" });
        Preferences node = Preferences.systemRoot().node("/teste/acao002");
        assertEquals("12", node.get("Versao", null));
        assertEquals("/opt/receitanet", node.get("Path", null));

        WizardRun.run("", new String[] { action, "node=/teste/acao002", "runtime=0" });
        assertNull(node.get("Versao", null));
        assertEquals(0, node.keys().length);
    }
}
