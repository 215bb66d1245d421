/*
 * Shows a wizard text panel that can check an earlier install's stored version and whether another
 * run is active, based on a recent timestamp file. queryEnter first loads preferences through
 * inicializaPreferencias. If the stored version is newer it exits the wizard. If it is older it
 * offers to run that install's uninstaller silently. After that, the timestamp check decides
 * whether the warning text is set and the panel entered. queryExit repeats the timestamp check to
 * keep the user on the panel. The node field must be set before version checking runs, because it
 * names the preferences node.
 */
package br.gov.tordetra.wizard;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SerproTextDisplayPanel extends TextDisplayPanel 
{
    private boolean verificarExecucaoReceitanet = false;
    private boolean verificarVersaoReceitanet = false;
    private String  textoExecucaoReceitanet;
    private String  textoVersaoReceitanet;
    private String  versaoReceitanet;
    private String node;
    /**
     * Resolved once on first use and then reused by later calls.
     */
    private Preferences _pref;    


	public SerproTextDisplayPanel() {
        super();
    }

    public void setVerificarExecucaoReceitanet(boolean option) {
        verificarExecucaoReceitanet = option;
    }

    public boolean getVerificarExecucaoReceitanet() {
        return verificarExecucaoReceitanet;
    }

    public void setVerificarVersaoReceitanet(boolean option) {
        verificarVersaoReceitanet = option;
    }

    public boolean getVerificarVersaoReceitanet() {
        return verificarVersaoReceitanet;
    }

    public void setTextoExecucaoReceitanet(String texto) {
        textoExecucaoReceitanet = texto;
    }

    public String getTextoExecucaoReceitanet() {
        return textoExecucaoReceitanet;
    }

    public void setTextoVersaoReceitanet(String texto) {
        textoVersaoReceitanet = texto;
    }

    public String getTextoVersaoReceitanet() {
        return textoVersaoReceitanet;
    }

    public void setVersaoReceitanet(String versao) {
        versaoReceitanet = versao;
    }

    public String getVersaoReceitanet() {
        return versaoReceitanet;
    }   

    
    public String getNode() {
        return node;
    }

    public void setNode(String val) {
        node = val;
    }
    
    /**
     * Returns true only when the running-check warning has been set as the panel text; otherwise
     * it returns false.
     */
    public boolean queryEnter(WizardBeanEvent event) 
    {   
    	if (verificarVersaoReceitanet) {
	    	inicializaPreferencias();
	    	String strVersao = _pref.get("Versao", null);
		    // A missing "Versao" key becomes 0, which skips the whole comparison; a non-numeric
		    // stored value throws out of this method uncaught.
		    int versao = (strVersao == null ? 0 : Integer.parseInt(strVersao));
		    // Example: if the stored version is 5 and this one resolves to 7, the older-version
		    // prompt runs; if the stored version is 9, the wizard exits.
		    int versaoAtual = Integer.parseInt(resolveString(getVersaoReceitanet()));
		    if (versao != 0) {
		        if (versao > versaoAtual) {
		            getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), getTextoVersaoReceitanet(), 4);
		            getWizard().exit(0);
		        } else if (versao < versaoAtual){
	                try {
			            UserInputRequest uir = new UserInputRequest(resolveString(getWizard().getTitle()), "Existe uma versão mais antiga do Receitanet instalada. \nPara prosseguir com a instalação, esta versão deve ser removida. \nDeseja remover a versão mais antiga e continuar a instalação?",2,new String[]{"Sim","Não"},"Não");
		            	UserInputResponse resposta = getWizard().getServices().userInputRequested(uir);
		            	String strResposta = resposta.getResponse().toString();
		            	// Only the exact "Não" answer stops the wizard; any other response goes on
		            	// to the uninstall.
		            	if (strResposta.equals("Não"))
		            		getWizard().exit(0);
		            	else {
		            		String caminhoInstalacao = _pref.get("Path", null);
		            		// With no stored "Path", nothing is uninstalled and installation
		            		// simply continues.
		            		if (caminhoInstalacao != null) {
		            			String[] cmd = new String[4];
		            			// Launches the uninstaller with the same Java runtime that is
		            			// running this wizard.
		            			cmd[0] = System.getProperty("java.home") + File.separator +
		            			        "bin" + File.separator + "java";
		            			cmd[1] = "-jar";
		            			cmd[2] = caminhoInstalacao + File.separator + "desinstalar" + File.separator + "desinstalar.jar";
		            			cmd[3] = "-silent";
		            			// The uninstaller is awaited, so installation goes on once it
		            			// has finished.
		            			Runtime.getRuntime().exec(cmd).waitFor();
		            		}
		            	}
	                } catch (Exception e) {
	                	// Any failure while prompting or uninstalling is only printed, and the
	                	// panel logic carries on.
	                	e.printStackTrace();
	                }
		       }
		   }
        }
		    
        if (verificarExecucaoReceitanet) {
            // A timestamp written under 5000 ms ago counts as an active run; a missing file yields
            // 0, so the difference is huge and the check fails.
            if (System.currentTimeMillis() - getRecnetTimeStamp() < 5000) {
                setText("<h1>Aviso</h1><p><h3>" + getTextoExecucaoReceitanet() + "</h3>");
                return true;
            }
       }
       return false;
    }
    
    public boolean queryExit(WizardBeanEvent event) 
    {
        if (verificarExecucaoReceitanet) { 
		    // Returning false keeps the user on this panel until the timestamp is at least five
		    // seconds old.
		    if (System.currentTimeMillis() - getRecnetTimeStamp() < 5000) {
		        getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), getTextoExecucaoReceitanet(), 4);
	            return false;
	        }  
    	}
        
        return true;
    }
   
    
    // Reads the timestamp stored in receitanet.tmp in the temp directory; 0 if missing or invalid.
    private long getRecnetTimeStamp() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(System.getProperty("java.io.tmpdir") + File.separator + "receitanet.tmp"));
            // Only the first line is parsed; an empty file makes readLine return null, which
            // Long.parseLong rejects with NumberFormatException.
            return Long.parseLong(reader.readLine());
        } catch (IOException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;            
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void inicializaPreferencias() {
        if (_pref == null) {
            _pref = Preferences.systemRoot().node(node);
            try {
	            // The system node is preferred; it switches to the user node only when the system
	            // node has no keys and the user node has some.
	            if ((_pref.keys().length == 0) && (Preferences.userRoot().node(node).keys().length != 0))
	                _pref = Preferences.userRoot().node(node);
	        } catch (BackingStoreException e) {
	        	// On a backing-store failure, the system node chosen above stays in use.
	        	e.printStackTrace();
	        }
	    }
	}
}
