/*
 * Drives the text panel's two checks, an installed-version check against a system preferences node
 * and a running-program check through a timestamp file in the temporary directory. It checks what
 * is printed, the exit code and whether an uninstaller ran.
 */
package br.gov.tordetra.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.UninstallerJar;
import com.installshield.wizard.WizardRun;

import java.io.File;
import java.io.FileWriter;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

public class SerproTextDisplayPanelTest {

    private static final String NODE = "/teste/painel";

    private Preferences prefs = Preferences.systemRoot().node(NODE);

    private File tmp = new File(System.getProperty("java.io.tmpdir"));

    @Before
    public void setUp() throws Exception {
        // Clearing the node and deleting the timestamp file gives each test a start with no stored
        // version and no timestamp.
        prefs.clear();
        new File(tmp, "receitanet.tmp").delete();
    }

    private WizardRun checkVersion(String input) throws Exception {
        // -P versao=10 makes $P(versao) resolve to 10, the version the stored Versao is compared
        // with.
        return WizardRun.run(input, new String[] { "-title", "Receitanet", "-P", "versao=10",
                SerproTextDisplayPanel.class.getName(), "node=" + NODE, "verificarVersaoReceitanet=true",
                "versaoReceitanet=$P(versao)", "textoVersaoReceitanet=Versão mais nova instalada" });
    }

    @Test
    public void aNewerStoredVersionShowsTheMessageAndEndsTheWizard() throws Exception {
        prefs.put("Versao", "11");
        WizardRun run = checkVersion("");
        assertEquals("Receitanet: Versão mais nova instalada\nThe wizard exited with code 0.\n", run.output);
    }

    @Test
    public void anOlderStoredVersionAsksThenEndsTheWizardOrRunsTheUninstaller() throws Exception {
        File installation = new File(tmp, "receitanet");
        // Deleting the returned file first means that its reappearance later shows the uninstaller
        // ran.
        File removed = UninstallerJar.write(installation);
        removed.delete();
        prefs.put("Versao", "9");
        prefs.put("Path", installation.getPath());

        // Stored 9 is older than 10: answering Não ends the wizard with code 0, while Sim lets the
        // run finish with code 0 and leaves a 7-byte file.
        WizardRun run = checkVersion("Não\n");
        assertTrue(run.output.startsWith("Receitanet: Existe uma versão mais antiga do Receitanet instalada."));
        assertTrue(run.output.endsWith("The wizard exited with code 0.\n"));

        assertEquals(0, checkVersion("Sim\n").code);
        assertTrue(removed.exists());
        assertEquals(7, removed.length());
    }

    private WizardRun checkRunning(String timestamp) throws Exception {
        FileWriter writer = new FileWriter(new File(tmp, "receitanet.tmp"));
        writer.write(timestamp);
        writer.close();
        return WizardRun.run("", new String[] { "-title", "Receitanet", SerproTextDisplayPanel.class.getName(),
                "node=" + NODE, "verificarExecucaoReceitanet=true", "textoExecucaoReceitanet=Feche o Receitanet" });
    }

    @Test
    public void aFreshTimestampShowsTheWarningAndRefusesToLeave() throws Exception {
        WizardRun run = checkRunning(String.valueOf(System.currentTimeMillis()));
        assertEquals("<h1>Aviso</h1><p><h3>Feche o Receitanet</h3>\nReceitanet: Feche o Receitanet\n", run.output);
        assertEquals(1, run.code);

        // A timestamp one minute old counts as stale, so nothing is printed and the exit code is
        // 0, while a current one gives the warning and code 1.
        run = checkRunning(String.valueOf(System.currentTimeMillis() - 60000));
        assertEquals("", run.output);
        assertEquals(0, run.code);
    }
}
