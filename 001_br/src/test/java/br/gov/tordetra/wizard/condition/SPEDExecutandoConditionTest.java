/*
 * Tests a condition that finds an installation folder by UID through the registry and reports true
 * only while another process holds the lock on TryLock.txt in that folder. The main method holds
 * that lock from a child JVM, and the test keeps the child and the condition in step through the
 * child's standard streams.
 */
package br.gov.tordetra.wizard.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import org.junit.Test;

public class SPEDExecutandoConditionTest {

    /** Holds the lock on the file named by its argument until its input ends. */
    public static void main(String[] args) throws Exception {
        RandomAccessFile file = new RandomAccessFile(args[0], "rw");
        // lock() blocks until it has an exclusive lock on the whole file, so "locked" is printed
        // only once the lock is held.
        file.getChannel().lock();
        System.out.println("locked");
        // Returns once the parent closes this process's input; closing the file then releases the
        // lock.
        System.in.read();
        file.close();
    }

    private String evaluate(File installation) throws Exception {
        return WizardRun.run("", new String[] { "-P", "sped.key.UID=SPED-UID", "-registry",
                "SPED-UID=" + installation.getPath(), SPEDExecutandoCondition.class.getName(),
                "beanId=sped" }).output.trim();
    }

    @Test
    public void trueWhileAnotherProcessHoldsTheLockAndFalseOtherwise() throws Exception {
        File installation = new File(System.getProperty("java.io.tmpdir"), "sped");
        installation.mkdirs();
        assertEquals("sped Deve estar executando.: false", evaluate(installation));

        // Starts this class's main on the same class path; with stderr merged in, a startup error
        // appears as the first line instead of "locked".
        Process holder = new ProcessBuilder(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), getClass().getName(),
                new File(installation, "TryLock.txt").getPath() }).redirectErrorStream(true).start();
        try {
            // Waiting for "locked" ensures the lock is held before the condition is evaluated.
            assertEquals("locked", new BufferedReader(new InputStreamReader(holder.getInputStream())).readLine());
            assertEquals("sped Deve estar executando.: true", evaluate(installation));
        } finally {
            // Closing the child's input ends its read so it frees the lock, and waitFor makes sure
            // it has exited before the last check expects false.
            holder.getOutputStream().close();
            holder.waitFor();
        }
        assertEquals("sped Deve estar executando.: false", evaluate(installation));
    }

    @Test
    public void falseWhenNoSoftwareIsRegisteredForTheUID() throws Exception {
        WizardRun run = WizardRun.run("", new String[] { "-P", "sped.key.UID=SPED-UID",
                SPEDExecutandoCondition.class.getName(), "beanId=sped" });
        assertTrue(run.output.endsWith("sped Deve estar executando.: false\n"));
    }

    @Test
    public void anEmptyBeanIdCancelsTheBuild() throws Exception {
        WizardRun run = WizardRun.run("", new String[] { SPEDExecutandoCondition.class.getName() });
        assertEquals(1, run.code);
        assertTrue(run.output.contains("Bean ID must be specified"));
    }
}
