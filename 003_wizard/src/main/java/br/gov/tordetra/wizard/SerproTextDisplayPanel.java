/*
 * Decides, before installing, whether an existing Receitanet or suite install recorded in Java
 * Preferences must be removed, blocks when the installed version is newer or its type is unknown,
 * and warns when Receitanet seems to be running. Both wizard entry points, execute for silent runs
 * and queryEnter for interactive ones, set _silent and then call avaliarDesinstalar, which drives
 * everything else. Installed version, type and path come from two preference nodes loaded lazily
 * by inicializaPreferencias. Removal goes through desinstalarVersaoPresente, which asks the user
 * at most once and then runs an external uninstaller. Both check flags start false, so nothing is
 * checked unless the setters enable them before the panel is evaluated.
 */
package br.gov.tordetra.wizard;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Esta classe avalia se o Receitanet e a Suíte estão atualizados ou não.  
 *
 * <br><br>
 * Breve descrição:  Trabalha com a exibição de mensagens na tela para que o 
 * usuário tome ciência de que o Receitanet precisa ser fechado ou atualizado 
 * antes que a instalação seja feita.
 */
public class SerproTextDisplayPanel extends TextDisplayPanel
{
	//
	// DEFININDO CONSTANTES E VARIÁVEIS CONSTANTES PARA ESTE MÓDULO (DADOS E OBJETOS)
	//
	
	private static final String  ARQUIVO_LOG_INSTALACAO_WISE				= "InstalaRecNet.log";
	
	/**
	 * Prompt used when an older or untyped install is found; only the answer Sim lets the removal
	 * run.
	 */
	private static final String  MSG_DESINSTALAR_VERSAO_ANTIGA				= "Existe uma versão mais antiga do Receitanet instalada. \n" + 
																			  "Para prosseguir com a instalação, esta versão deve ser removida. \n" + 
																			  "Deseja remover a versão mais antiga e continuar a instalação?";
	/**
	 * Prompt used when the installed version equals the current one.
	 */
	private static final String  MSG_DESINSTALAR_MESMA_VERSAO				= "Esta versão do Receitanet já está instalada. \n" + 
																			  "Deseja prosseguir com a reinstalação?";
	/**
	 * Shown before exiting when the installed type is present but is not suite.
	 */
	private static final String  MSG_RECEITANET_DESCONHECIDO				= "Existe uma versão instalada do Receitanet que não foi reconhecida.\n" + 
																			  "Desinstale-a manualmente para continuar com o processo de instalação atual.\n" + 
																			  "A instalação será cancelada agora.";
	/**
	 * Shown before exiting after an older install that had a desinstalar folder was removed.
	 */
	private static final String  MSG_REINSTALAR_ANTERIOR					= "Prezado contribuinte, a versão anterior do Receitanet Java foi desinstalada.\n" +
																			  "Entretanto, para prosseguir com a instalação da versão atual, é necessário\n" +
																			  "que você execute novamente o programa instalador do Receitanet.";
	/**
	 * Shown before exiting after a same-version install that had a desinstalar folder was removed.
	 */
	private static final String  MSG_REINSTALAR_PRESENTE					= "Prezado contribuinte, a versão do Receitanet Java presente na sua máquina foi desinstalada.\n" +
																			  "Entretanto, para prosseguir com a instalação da versão atual, é necessário\n" +
																			  "que você execute novamente o programa instalador do Receitanet.";
	
	//
	// DECLARAÇÃO DAS VARIÁVEIS DE INSTÂNCIA DA CLASSE
	//
	
	private boolean verificarExecucaoReceitanet;
	/**
	 * Enables the whole preferences block in avaliarDesinstalar; when false, no version, type or
	 * removal logic runs.
	 */
	private boolean verificarVersaoReceitanet;
	
	/**
	 * Inserted into an HTML warning heading when a recent Receitanet timestamp is found.
	 */
	private String textoExecucaoReceitanet;
	/**
	 * Shown when the installed version is higher than the one being installed.
	 */
	private String textoVersaoReceitanet;
	
	/**
	 * Passed through resolveString and then Integer.parseInt, so after resolution it must be plain
	 * decimal digits, e.g. "412" rather than "4.1.2", or a NumberFormatException is thrown.
	 */
	private String  versaoReceitanet;
	/**
	 * Never null: the setter maps null to "" and trims everything else.
	 */
	private String  versaoManutencao = "";
	
    /**
     * Set on the first version check and reused afterwards; the keys Versao, Tipo and Path are
     * read from it.
     */
    private Preferences _prefMP;
    /**
     * Suite node; only its Tipo and Path keys are read here.
     */
    private Preferences _prefSPED;
    
    /**
     * Reset on each evaluation: true from execute, false from queryEnter. When true, dialogs and
     * the running check are skipped and the wait after the jar uninstaller is longer.
     */
    private boolean _silent = true;
    /**
     * Cleared after the first removal that completes, so a second removal in the same run (the
     * suite node after the main one) proceeds without asking again.
     */
    private boolean _perguntarUsuario = true;

	//
	// ANOTANDO OS CONSTRUTORES DA CLASSE
	//

	public SerproTextDisplayPanel()
	{
		//
		// Inicializando os indicadores de verificação
		//
		
		verificarExecucaoReceitanet = false;
		verificarVersaoReceitanet   = false;
	}
	
	//
	// MÉTODOS QUE ATRIBUEM UM VALOR AO OBJETO INTERNO DA CLASSE
	//

	/************************************************************************************************************/
	/** 
	* Método que atribui o valor do parâmetro interno a um objeto interno da classe.
	* <p>
	**/
	public void setVerificarExecucaoReceitanet(boolean verificarExecucaoReceitanet)
	{
		this.verificarExecucaoReceitanet = verificarExecucaoReceitanet;
	}
	/************************************************************************************************************/
	public boolean getVerificarExecucaoReceitanet()
	{
		return verificarExecucaoReceitanet;
	}
	//
	/************************************************************************************************************/
	/** 
	* Método que atribui o valor do parâmetro interno a um objeto interno da classe.
	* <p>
	**/
	public void setVerificarVersaoReceitanet(boolean verificarVersaoReceitanet)
	{
		this.verificarVersaoReceitanet = verificarVersaoReceitanet;
	}
	/************************************************************************************************************/
	public boolean getVerificarVersaoReceitanet()
	{
		return verificarVersaoReceitanet;
	}
	//
	/************************************************************************************************************/
	/** 
	* Método que atribui o valor do parâmetro interno a um objeto interno da classe.
	* <p>
	**/
	public void setTextoExecucaoReceitanet(String textoExecucaoReceitanet)
	{
		this.textoExecucaoReceitanet = textoExecucaoReceitanet;
	}
	/************************************************************************************************************/
	public String getTextoExecucaoReceitanet()
	{
		return textoExecucaoReceitanet;
	}
	//
	/************************************************************************************************************/
	/** 
	* Método que atribui o valor do parâmetro interno a um objeto interno da classe.
	* <p>
	**/
	public void setTextoVersaoReceitanet(String textoVersaoReceitanet)
	{
		this.textoVersaoReceitanet = textoVersaoReceitanet;
	}
	/************************************************************************************************************/
	public String getTextoVersaoReceitanet()
	{
		return textoVersaoReceitanet;
	}
	
	/************************************************************************************************************/
	/** 
	* Método que atribui o valor do parâmetro interno a um objeto interno da classe.
	* <p>
	**/
	public void setVersaoReceitanet(String versaoReceitanet)
	{		
		this.versaoReceitanet = versaoReceitanet;
	}
	/************************************************************************************************************/
	public String getVersaoReceitanet()
	{
		return versaoReceitanet;
	}
	
	/************************************************************************************************************/
	/** 
	* Método que atribui o valor do parâmetro interno a um objeto interno da classe.
	* <p>
	**/
	public void setVersaoManutencao(String versaoManutencao)
	{
		// Null maps to "" so the getter never returns null.
		if (versaoManutencao == null)
		{
			this.versaoManutencao = "";
		}
		else
		{
			this.versaoManutencao = versaoManutencao.trim();		
		}
	}
	/************************************************************************************************************/
	public String getVersaoManutencao()
	{
		return versaoManutencao;
	}

	//
	// MÉTODOS DO CICLO DE VIDA DO PAINEL
	//
	
    public void execute(WizardBeanEvent evento) 
    {
    	_silent = true;
        // The result is ignored; in silent mode the only effects are removals and wizard exits.
        avaliarDesinstalar();
    }
    
    public boolean queryEnter(WizardBeanEvent evento) 
    {
    	_silent = false;
        // avaliarDesinstalar returns false on every path that returns, so queryEnter always
        // answers false.
        return avaliarDesinstalar();
    }
    
    private boolean avaliarDesinstalar()
    {
		// Zero means the Versao key is absent, and the suite branch below then skips the version
		// comparison.
		int versaoInstalada = 0;
		int versaoAtual = 0;
		
		if (verificarVersaoReceitanet)
		{	
			String tipoMP, tipoSPED;
			
	        // Must run before any read from _prefMP or _prefSPED, which stay null until it is
	        // called.
	        inicializaPreferencias();
	        
	        String valorVersao = _prefMP.get("Versao", null);
	        // Example: Versao "410" gives 410; a missing key gives 0.
	        versaoInstalada = valorVersao == null ? 0 : Integer.parseInt(valorVersao);
	        versaoAtual = Integer.parseInt(resolveString(getVersaoReceitanet()));
	        tipoMP = _prefMP.get("Tipo", null);
	        tipoSPED = _prefSPED.get("Tipo", null);

	        // Verifica a instalação do Receitanet
	        if(tipoMP == null)
	        {
	        	// A node with no Tipo is treated as an older install; desinstalarVersaoPresente
	        	// does nothing if it also has no Path.
	        	desinstalarVersaoPresente(_prefMP, MSG_DESINSTALAR_VERSAO_ANTIGA);
	        }
	        // Verifica a instalação da Suíte
	        if(tipoSPED == null)
	        {
	        	desinstalarVersaoPresente(_prefSPED, MSG_DESINSTALAR_VERSAO_ANTIGA);
	        }
        
            // Tipo is compared ignoring case, so "Suite" or "SUITE" also match.
            if(tipoMP != null && tipoMP.equalsIgnoreCase("suite"))
            {
            	if(versaoInstalada != 0)
            	{
	                // Example: installed 420 and current 410 means the machine already has a newer
	                // version; nothing is removed and the wizard exits.
	                if(versaoInstalada > versaoAtual)
	                {
	                	if (!_silent)
	                    {
	                        getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), 
	                        		getTextoVersaoReceitanet(), 4);
	                    }
	                    getWizard().exit(0);
	                } 
	                else if(versaoInstalada < versaoAtual)
	                {
	                    String caminho = _prefMP.get("Path", null);
	                    // Checked before the removal runs, so it reflects the folder as installed
	                    // rather than whatever the uninstaller leaves behind.
	                    boolean possuiInstalaRecNet = new File(caminho, "desinstalar").exists();
	                    desinstalarVersaoPresente(_prefMP, MSG_DESINSTALAR_VERSAO_ANTIGA);
	                    // Only installs that had the desinstalar folder force a restart of the
	                    // installer; otherwise evaluation goes on and installation continues.
	                    if(possuiInstalaRecNet)
	                    {
	                    	if (!_silent)
	                        {
	                            getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), 
	                            		MSG_REINSTALAR_ANTERIOR, 3);
	                        }
	                        getWizard().exit(0);
	                    }
	                } 
	                else 
	                {
	                    // Equal versions, e.g. both 410: same steps as the older case, but with
	                    // the reinstall prompt.
	                    String caminho = _prefMP.get("Path", null);
	                    boolean possuiInstalaRecNet = new File(caminho, "desinstalar").exists();
	                    desinstalarVersaoPresente(_prefMP, MSG_DESINSTALAR_MESMA_VERSAO);
	                    if(possuiInstalaRecNet)
	                    {
							if (!_silent)
	                        {
	                            getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), 
	                            		MSG_REINSTALAR_PRESENTE, 3);
	                        }
	                        getWizard().exit(0);
	                    }
	                }
            	}
            }
            else if(tipoMP != null)
            {
                // Any type other than suite counts as unrecognised; the wizard exits, showing the
                // message only in interactive runs.
                if (!_silent)
                {
                    getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), 
                    		MSG_RECEITANET_DESCONHECIDO, 4);
                }
                getWizard().exit(0);
            }
			
		}					

		if (verificarExecucaoReceitanet)
		{
			// Example: the file holds a time 3000 ms ago, 3000 < 5000, so the warning is shown and
			// the wizard exits. A missing or unreadable file yields 0, which makes the difference
			// huge, so there is no warning. Silent runs never perform this check.
			if (System.currentTimeMillis() - getRecnetTimeStamp() < 5 * 1000 &&	!_silent)
			{
	            getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()), 
	            		"<h1>Aviso</h1><p><h3>" + getTextoExecucaoReceitanet() + "</h3>", 4);
	            getWizard().exit(0);
			}
		}		

        return false;
    }

	private void desinstalarVersaoPresente(Preferences preferences, String mensagem)
	{
        // Without a Path there is nothing to remove: no prompt, no uninstaller and no exit.
        String caminho = preferences.get("Path", null);
        if (caminho == null) 
        {
        	return;
        }

        try
        {
	        // Evaluated left to right: silent runs and later calls after a completed removal skip
	        // the question; otherwise the user's answer decides. Refusing exits the wizard.
	        if(_silent || !_perguntarUsuario || perguntarDesinstalacao(mensagem))
	        {
				desinstalarReceitanet(preferences);
				// Reached only when desinstalarReceitanet returned without throwing.
				_perguntarUsuario = false;
	        }
	        else
	        {
			    this.getWizard().exit(0);
	        }
        }
        catch (Exception e)
        {
			// Failures from the prompt or the uninstaller are printed and swallowed, so evaluation
			// continues as if the removal had been handled.
			e.printStackTrace();
        }
	}
    
    private boolean perguntarDesinstalacao(String mensagem) throws ServiceException
	{
        // The second option, Não, is also passed as the default answer.
        String outros[] = { "Sim", "Não" };
        UserInputRequest pergunta = new UserInputRequest(resolveString(getWizard().getTitle()),
                                                         mensagem,
                                                         2,
                                                         outros, "Não" );
        // Only an exact "Sim" counts as consent; any other response, including the default, is a
        // refusal.
        return getWizard().getServices().userInputRequested(pergunta).getResponse().toString().equals("Sim");
	}
    

    private void desinstalarReceitanet(Preferences preferences) throws IOException
	{
        try
        {
            File desinstalador;
            String caminho = preferences.get("Path", null);
            if (caminho != null)
            {
            	// The jar uninstaller is tried first; unwise.exe is used only when the jar is
            	// absent.
            	desinstalador = new File(caminho + File.separator + "desinstalar" + File.separator + "desinstalar.jar");
            	if(desinstalador.exists())
            	{
                    String comando[] = new String[4];
                    // Runs the jar with the java executable of the JVM that runs this installer.
                    comando[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                    comando[1] = "-jar";
                    comando[2] = desinstalador.getAbsolutePath();
                    comando[3] = "-silent";
                    
                    // Executa e espera.                    
                    Process processo = Runtime.getRuntime().exec(comando);      
                    if (processo != null) 
                    {
                    	// Blocks until the uninstaller exits, then pauses a fixed 6000 ms in
                    	// silent runs or 2500 ms in interactive ones before evaluation continues.
                    	processo.waitFor();
                    	
                        if(_silent)
                        {
                        	Thread.sleep(6000);
                        }
                        else
                        {
                            Thread.sleep(2500);
                        }
                    }
                    
            	}
            	else
            	{
	                desinstalador = new File(caminho + File.separator + "unwise.exe");
	                if(desinstalador.exists())
	                {
	                    // Log file expected in the install folder; its quoted absolute path is
	                    // passed after /S.
	                    File arquivo = new File(caminho, ARQUIVO_LOG_INSTALACAO_WISE);
	                    String comando[] = new String[3];
	                    comando[0] = desinstalador.getAbsolutePath();
	                    comando[1] = "/S"; // Executa em modo SILENT ...
	                    comando[2] = "\"" + arquivo.getAbsolutePath() + "\"";
	
	                    // Executa e espera.                    
	                    Process processo = Runtime.getRuntime().exec(comando);    
	                    if (processo != null) 
	                    {
	                    	processo.waitFor();
	                    }
	                }
            	}
            }
        }
        catch (InterruptedException e)
        {
        }
	}
    
    public boolean queryExit(WizardBeanEvent event)
    {
        // Leaving the panel is always allowed.
        return true;
    }
    
	private long getRecnetTimeStamp()
	{
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(System.getProperty("java.io.tmpdir") + File.separator + "receitanet.tmp"));
			// Reads the first line of receitanet.tmp in java.io.tmpdir as milliseconds. An empty
			// file makes readLine return null, which Long.parseLong rejects with
			// NumberFormatException, giving 0.
			return Long.parseLong(br.readLine());
		}
		catch (IOException e)
		{  
            return 0;
		}
		catch (NumberFormatException e)
		{
            return 0;
		}			
		finally
		{
			try
			{
				// Runs on every path, including the early returns, so the reader is closed
				// whenever it was opened.
				if (br != null) br.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void inicializaPreferencias() 
	{
		// Resolved only once per instance; later calls keep the node chosen here.
		if ( null == _prefMP )		
		{
			_prefMP = Preferences.systemRoot().node( "/br/gov/tordetra/receitanet" );
			try
			{
				// An empty system node falls back to the user node at the same path only if that
				// node has keys; otherwise the empty system node stays and later reads return
				// null.
				if (_prefMP.keys().length == 0)
				{
					Preferences userRootPrefs = Preferences.userRoot().node( "/br/gov/tordetra/receitanet" );
					if (userRootPrefs.keys().length != 0)
						_prefMP = userRootPrefs;
				}
			} 
			catch (BackingStoreException e) { e.printStackTrace(); }
		}
		if ( null == _prefSPED )
		{
			// Same system-then-user fallback for the suite subnode.
			_prefSPED = Preferences.systemRoot().node( "/br/gov/tordetra/receitanet/suite" );
			try
			{
				if (_prefSPED.keys().length == 0)
				{
					Preferences userRootPrefs = Preferences.userRoot().node( "/br/gov/tordetra/receitanet/suite" );
					if (userRootPrefs.keys().length != 0)
						_prefSPED = userRootPrefs;
				}
			} 
			catch (BackingStoreException e) { e.printStackTrace(); }
		}
	}

}
