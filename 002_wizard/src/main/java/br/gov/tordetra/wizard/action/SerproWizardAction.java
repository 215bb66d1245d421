/*
 * Writes configured key/value pairs into a Java Preferences node, or clears that node. It uses the
 * system root when a probe write succeeds there and the user root otherwise. The wizard sets node,
 * keys, values and runtime as bean properties before execute runs.
 */
package br.gov.tordetra.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SerproWizardAction extends WizardAction {
    /**
     * Empty by default, and an empty path names the root node itself.
     */
    private String node = "";
    private String[] keys = null;
    private String[] values = null;
    private int runtime = 1;
    
    public String getNode() {
        return node;
    }

    public void setNode(String val) {
        this.node = val;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] val) {
        this.keys = val;
    }
    
    public String[] getValues() {
        return values;
    }

    public void setValues(String[] val) {
        this.values = val;
    }
    
    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int val) {
        this.runtime = val;
    }
    
    public void execute(WizardBeanEvent event) {
        try {
            Preferences pref;
            
            //Caso o usuário possa escrever no SystemRoot, utilizamos este
            if(userCanWriteSystemRoot()) {
                pref = Preferences.systemRoot().node(node);
            } else {
                pref = Preferences.userRoot().node(node);
            }
            
            // runtime 1 grava as chaves; qualquer outro valor limpa o node
            if(runtime == 1) {
                // keys and values are index-aligned, so values must be at least as long as keys,
                // and each value is resolved before it is stored. A null array or a short values
                // array throws, which the catch below only prints.
                for(int i=0; i<keys.length; i++) {
                    pref.put(keys[i],resolveString(values[i]));
                }
            } else {
                pref.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checa se o usuario pode escrever no SystemRoot do registro
     * 
     * Retorna: true para escrita, false se não pode gravar
     */	
    private boolean userCanWriteSystemRoot() {
        // Probes by writing and removing a throwaway key, then flushing. A SecurityException or
        // BackingStoreException from any step means the system root is treated as not writable.
        try {
            Preferences pref = Preferences.systemRoot();	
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
}
