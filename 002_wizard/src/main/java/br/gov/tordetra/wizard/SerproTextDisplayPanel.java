/*
 * Installer panel that checks an installed Receitanet version stored in Java Preferences against
 * the version being installed, then shows a warning only when a timestamp file suggests the
 * program ran in the last five seconds. queryEnter first gets the preferences node through
 * inicializaPreferencias, which caches it in _pref. Depending on the versions it may stop the
 * wizard or run the old uninstaller. Both queryEnter and queryExit then read the timestamp through
 * getRecnetTimeStamp. Bean properties set the node name, the expected version, the message texts
 * and which of the two checks run.
 */
package br.gov.tordetra.wizard;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SerproTextDisplayPanel extends TextDisplayPanel {

    private boolean verificarExecucaoReceitanet = false;
    private boolean verificarVersaoReceitanet = false;
    private String textoExecucaoReceitanet;
    private String textoVersaoReceitanet;
    private String versaoReceitanet;
    private String node;
    private Preferences _pref;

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
        
    public void setTextoExecucaoReceitanet(String texto) { textoExecucaoReceitanet = texto; }
    
    public String getTextoExecucaoReceitanet() {return textoExecucaoReceitanet; }
    
    public void setTextoVersaoReceitanet(String texto) { textoVersaoReceitanet = texto; }
    
    public String getTextoVersaoReceitanet() {return textoVersaoReceitanet; }
    
    public void setVersaoReceitanet(String versao) { versaoReceitanet = versao; }
    
    public String getVersaoReceitanet() {return versaoReceitanet; }

    public String getNode() {
        return node;
    }

    public void setNode(String val) {
        this.node = val;
    }
    
    
	/**
	 * Returns true, so the panel is shown with the warning text, only when the running check is
	 * enabled and the timestamp is under 5000 ms old; the version check runs before this whatever
	 * its outcome.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
        if(verificarVersaoReceitanet) {
            inicializaPreferencias();
            // A missing "Versao" key becomes 0, which skips the whole comparison, so a first
            // installation goes straight on.
            String strVersao = _pref.get("Versao",null);
            
            int versao = strVersao==null?0:Integer.parseInt(strVersao);
            // The configured version must resolve to a plain integer, or parseInt throws here
            // outside any try block. For example stored 3 against current 2 ends the wizard,
            // stored 1 against 2 offers removal, and equal values do nothing.
            int versaoAtual = Integer.parseInt(resolveString(getVersaoReceitanet()));
            
            if(versao != 0) {
                if(versao > versaoAtual) {
                    getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),getTextoVersaoReceitanet(),4);
                    getWizard().exit(0);
                    
                } else if(versao < versaoAtual) {
                    try {
                        UserInputRequest uir = new UserInputRequest(resolveString(getWizard().getTitle()),
                                "Existe uma versão mais antiga do Receitanet instalada. \nPara prosseguir com a instalação, esta versão deve ser removida. \nDeseja remover a versão mais antiga e continuar a instalação?",
                                2,new String[] {"Sim","Não"},"Não");
                        UserInputResponse resposta = getWizard().getServices().userInputRequested(uir);
                        String strResposta = resposta.getResponse().toString();
                        // Only the exact answer "Não" exits; any other response goes to the
                        // uninstaller branch.
                        if(strResposta.equals("Não")) {
                            getWizard().exit(0);
                        } else {
                            String caminhoInstalacao = _pref.get("Path",null);    
                            if(caminhoInstalacao!=null) {
                                String[] cmd = new String[] {System.getProperty("java.home")+File.separator+"bin"+File.separator+"java","-jar",caminhoInstalacao+File.separator+"desinstalar"+File.separator+"desinstalar.jar","-silent"};
                                // The uninstaller is run with the installer's own JVM and waited
                                // for; without a stored "Path" nothing is removed but
                                // installation continues.
                                Runtime.getRuntime().exec(cmd).waitFor();
                            }
                            
                        }
                    } catch (Exception e) {
                        // Failures while asking or uninstalling are only printed, and the wizard
                        // carries on with the installation.
                        e.printStackTrace();
                    }
                }
            }
        }
        
        // A timestamp of 0 from getRecnetTimeStamp makes the difference huge, so a missing or
        // unreadable file counts as not running.
        if(verificarExecucaoReceitanet && System.currentTimeMillis() - getRecnetTimeStamp() < 5000) {
            setText("<h1>Aviso</h1><p><h3>"+getTextoExecucaoReceitanet()+"</h3>");
            return true;
        } else {
            return false;
        }	
    }		

    public boolean queryExit(WizardBeanEvent event) {
        // Blocks leaving the panel while the timestamp is still recent, using the same five-second
        // test as queryEnter.
        if(verificarExecucaoReceitanet && System.currentTimeMillis() - getRecnetTimeStamp() < 5000) {
            getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),getTextoExecucaoReceitanet(),4);
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Reads the first 13 bytes of receitanet.tmp in the system temp directory and parses them as
     * milliseconds. A missing file, a short read leaving zero bytes in the buffer, or non-numeric
     * content all end in an exception that yields 0.
     */
    private long getRecnetTimeStamp() {
        FileInputStream fis = null;
        try {
            File f = new File(System.getProperty("java.io.tmpdir")+File.separator+"receitanet.tmp");
            fis = new FileInputStream(f);
            byte[] b = new byte[13];
            fis.read(b);
            return Long.parseLong(new String(b));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The stream is closed whether parsing succeeded or not.
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
	 * Inicializa node
	 */
	private void inicializaPreferencias() {
		// Resolved once and cached, so later calls reuse whichever root was chosen. The system
		// node is used unless it has no keys and the same node under the user root has some, which
		// matches where SerproWizardAction writes when the system root is not writable.
		if(_pref == null) {
            _pref = Preferences.systemRoot().node(node);
            try {
                if(_pref.keys().length==0) {
                    if(Preferences.userRoot().node(node).keys().length!=0) {
                        _pref = Preferences.userRoot().node(node);
                    }
                }
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
    }
}
