/*
 * Tests the text panel against the installed program's fixed preferences node and its suite child.
 * It covers a newer, older, same or unknown installed suite, with and without -silent, and the
 * running-program warning. Path points at a temporary folder, where the uninstallers the tests
 * place there record how they were called.
 */
package br.gov.tordetra.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.UninstallerJar;
import com.installshield.wizard.WizardRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerproTextDisplayPanelTest {

    private static final String EXIT = "The wizard exited with code 0.\n";

    private Preferences receitanet = Preferences.systemRoot().node("/br/gov/tordetra/receitanet");

    private File tmp = new File(System.getProperty("java.io.tmpdir"));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(tmp);

    private File installation;

    @Before
    public void setUp() throws Exception {
        // Both the node and its suite child are cleared and Path is set again to this test's
        // folder, because the node is shared by every test.
        receitanet.clear();
        receitanet.node("suite").clear();
        new File(tmp, "receitanet.tmp").delete();
        installation = folder.getRoot();
        receitanet.put("Path", installation.getPath());
    }

    private static WizardRun run(boolean silent, String input, String[] properties) throws Exception {
        // With 3 properties, a silent run has 7 slots and the class name at index 3, a non-silent
        // one 6 slots and index 2; the properties always fill the last slots.
        String[] args = new String[properties.length + (silent ? 4 : 3)];
        args[0] = "-title";
        args[1] = "Receitanet";
        args[2] = "-silent"; // when not silent, the class name takes its place
        args[args.length - properties.length - 1] = SerproTextDisplayPanel.class.getName();
        System.arraycopy(properties, 0, args, args.length - properties.length, properties.length);
        return WizardRun.run(input, args);
    }

    private WizardRun checkVersion(boolean silent, String input) throws Exception {
        // The expected version is given literally as 10, the value the stored Versao is compared
        // with.
        return run(silent, input, new String[] { "verificarVersaoReceitanet=true", "versaoReceitanet=10",
                "textoVersaoReceitanet=Versão mais nova instalada" });
    }

    private static String read(File file) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line = reader.readLine();
        reader.close();
        return line;
    }

    @Test
    public void aNewerSuiteEndsTheWizardWithTheMessageUnlessSilentAndAnUnknownTipoEndsIt() throws Exception {
        receitanet.put("Tipo", "suite");
        receitanet.put("Versao", "11");
        assertEquals("Receitanet: Versão mais nova instalada\n" + EXIT, checkVersion(false, "").output);
        // A silent run shows no message but still ends the wizard.
        assertEquals(EXIT, checkVersion(true, "").output);

        // A Tipo other than suite gives the unrecognised-installation message and ends the wizard.
        receitanet.put("Tipo", "outro");
        WizardRun run = checkVersion(false, "");
        assertTrue(run.output.startsWith("Receitanet: Existe uma versão instalada do Receitanet que não foi reconhecida."));
        assertTrue(run.output.endsWith(EXIT));
    }

    @Test
    public void anOlderSuiteIsRemovedThroughDesinstalarJarAndTheInstallerMustBeRunAgain() throws Exception {
        receitanet.put("Tipo", "suite");
        receitanet.put("Versao", "9");
        File removed = UninstallerJar.write(installation);
        removed.delete();

        // Declining removal of the older suite ends the wizard without running the uninstaller, so
        // the file it writes stays absent.
        WizardRun run = checkVersion(false, "Não\n");
        assertTrue(run.output.contains("Deseja remover a versão mais antiga e continuar a instalação?"));
        assertTrue(run.output.endsWith(EXIT));
        assertFalse(removed.exists());

        assertEquals(EXIT, checkVersion(true, "").output);
        // A silent run removes without asking: the uninstaller must have run and written -silent
        // as the first line.
        assertEquals("-silent", read(removed));
    }

    @Test
    public void theSameVersionIsRemovedThroughUnwiseAndTheInstallationGoesOn() throws Exception {
        receitanet.put("Tipo", "suite");
        receitanet.put("Versao", "10");
        File unwise = new File(installation, "unwise.exe");
        FileWriter script = new FileWriter(unwise);
        // The script writes its arguments into a file named removed beside itself, so the test can
        // read how it was called.
        script.write("#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/removed\"\n");
        script.close();
        unwise.setExecutable(true);

        WizardRun run = checkVersion(false, "Sim\n");
        assertTrue(run.output.contains("Esta versão do Receitanet já está instalada."));
        assertEquals(0, run.code);
        // For the same version, agreeing to remove goes on with the installation, so the wizard's
        // exit line is absent.
        assertFalse(run.output.endsWith(EXIT));
        // The expected call is /S followed by the quoted path of the log file in the installation
        // folder.
        assertEquals("/S \"" + new File(installation, "InstalaRecNet.log").getPath() + "\"",
                read(new File(installation, "removed")));
    }

    @Test
    public void aFreshTimestampEndsTheWizardUnlessSilent() throws Exception {
        FileWriter writer = new FileWriter(new File(tmp, "receitanet.tmp"));
        writer.write(System.currentTimeMillis() + "\n");
        writer.close();
        String[] properties = { "verificarExecucaoReceitanet=true", "textoExecucaoReceitanet=Feche o Receitanet" };
        assertEquals("Receitanet: <h1>Aviso</h1><p><h3>Feche o Receitanet</h3>\n" + EXIT, run(false, "", properties).output);
        // A silent run prints nothing at all for a fresh timestamp.
        assertEquals("", run(true, "", properties).output);
    }
}
