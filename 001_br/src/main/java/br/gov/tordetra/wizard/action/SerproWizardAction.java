package br.gov.tordetra.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * 
 *         Essa classe possibilita o gerenciamento das preferencias do usuario
 *         utilizando a classe java.util.prefs.Preferences. Usa o system root
 *         quando o usuario pode escrever nele, senao o user root.
 * 
 *         Com runtime igual a 1 os pares chave/valor sao gravados no node;
 *         com qualquer outro valor o node eh limpo.
 * 
 */
public class SerproWizardAction extends WizardAction {

    /**
     * Empty by default, so with no node set the prefs go under the root node itself.
     */
    private String node = "";

    /**
     * keys and values are paired by index; values must be at least as long as keys or the loop
     * throws past its end.
     */
    private String[] keys = { "" };

    private String[] values = { "" };

    private int runtime = 1; // se 1 executa o metodo put do preferences

    public String getNode() {
        return node;
    }

    public void setNode(String value) {
        this.node = value;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] value) {
        this.keys = value;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] value) {
        this.values = value;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int value) {
        this.runtime = value;
    }

    /**
     * Any failure, including a length mismatch between keys and values, is caught and only
     * printed, so the wizard step never fails.
     */
    public void execute(WizardBeanEvent event) {
        try {
            java.util.prefs.Preferences pref;
            if (userCanWriteSystemRoot()) {
                pref = java.util.prefs.Preferences.systemRoot().node(this.node);
            } else {
                pref = java.util.prefs.Preferences.userRoot().node(this.node);
            }
            // Only runtime 1 writes; every other value clears all keys under the node.
            if (runtime == 1) {
                for (int i = 0; i < this.keys.length; i++) {
                    // Each value goes through resolveString before it is stored, so wizard
                    // placeholders are expanded at run time.
                    pref.put(this.keys[i], this.resolveString(this.values[i]));
                }
            }
            else {
                pref.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True caso o usuario possua o direito de escrever no system root das
     * preferencias, caso contrario false.
     */
    private boolean userCanWriteSystemRoot() {
        // Probes write access by writing, removing and flushing a throwaway key; flush is what
        // surfaces a backing store failure.
        try {
            java.util.prefs.Preferences pref = java.util.prefs.Preferences.systemRoot();
            pref.put("teste", "bla");
            pref.remove("teste");
            pref.flush();
            return true;
        } catch (SecurityException se) {
            return false;
        } catch (BackingStoreException bse) {
            return false;
        }
    }

    /**
     * Passes a null event, so execute runs outside any wizard.
     */
    public static void main(String[] args) {
        SerproWizardAction action = new SerproWizardAction();
        action.execute(null);
    }

}
