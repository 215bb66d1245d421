/*
 * Stops the installation when the running JVM is older than 1.4.2, by turning java.version into an
 * integer and comparing it with VERSAO_JAVA_NECESSARIA.
 */
package br.gov.tordetra.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class CheckJavaVersionWizardAction extends WizardAction {

	/**
	 * Digits of a 1.x version with dots removed, so "1.4.2" gives 142.
	 */
	private final static int VERSAO_JAVA_NECESSARIA = 142;
	/**
	 * Zero means not computed yet; once set, later execute calls reuse it.
	 */
	private int versaoJavaUsuario = 0;
		
	public void execute(WizardBeanEvent event) {
		char[] javaVersion = System.getProperty("java.version").toCharArray();
		
		// From Java 9 on the version has no leading "1." ("9", "11.0.2", "17") and is newer than 1.4.2.
		if(versaoJavaUsuario==0 && !new String(javaVersion).startsWith("1.")) {
			versaoJavaUsuario = VERSAO_JAVA_NECESSARIA;
		}
		
		if(versaoJavaUsuario==0) {
			int tamanho = javaVersion.length;
			StringBuffer versao = new StringBuffer(tamanho);
			int i=0;
			// Dots are dropped and the scan stops at the first '_', so an update suffix is
			// ignored: "1.4.2_05" gives 142, while "1.3.1" gives 131 and fails the check.
			while(i < tamanho && javaVersion[i] != '_') {
				switch(javaVersion[i]) {
				case '.':break;
				default:
					versao.append(javaVersion[i]);
				}
				i++;
			}
			
			versaoJavaUsuario = Integer.parseInt(versao.toString());			
		}
		
		if(versaoJavaUsuario < VERSAO_JAVA_NECESSARIA) {
			getWizard().getUI().displayUserMessage(resolveString(getWizard().getTitle()),"Sua versão da máquina virtual Java (JVM) não pode ser utilizada para instalação do Receitanet Java. A instalação não pode ser concluída.\nVersão da JVM: "+new String(javaVersion)+"\nVersão necessária para instalação: 1.4.2 ou superior",4);
			getWizard().exit(0);
		}
	}
	
	/**
	 * Runs the check with a null event, which execute never reads.
	 */
	public static void main(String[] args) {
		CheckJavaVersionWizardAction action=new CheckJavaVersionWizardAction();
		action.execute(null);
	}
}
