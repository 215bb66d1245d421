/*
 * Reports whether a previously installed copy of the product is running. It resolves beanId, looks
 * up the software objects registered for the UID held in "$P(<beanId>.key.UID)", and tries to lock
 * TryLock.txt in the first object's install location. A lock that cannot be taken means another
 * program holds it, so the condition is true. No registered object, a service failure or an I/O
 * error all give false. build demands a non-empty beanId and declares the registry and file
 * services that the evaluation fetches.
 */
package br.gov.tordetra.wizard.condition;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class SPEDExecutandoCondition extends WizardBeanCondition {

    private String beanId = "";

    public boolean evaluateTrueCondition() {

	return isSPEDContabilExecutando();
    }

    public String defaultName() {
	return "SPED Contabil Executando Condition";
    }

    public String describe() {
	String msg = beanId + " Deve ";
	// An evaluate value of 2 inserts the negation, so beanId "sped" gives "sped Deve não estar
	// executando."
	if (getEvaluate() == 2) {
	    msg += "não ";
	}
	msg = msg + "estar executando.";
	return (msg);
    }

    public void build(WizardBuilderSupport support) {
	// The build is cancelled here, but the required services are still registered below.
	if (beanId.equals("")) {
	    support.logEvent(this, "err", "Bean ID must be specified");
	    support.setBuildCanceled(true);
	}
	support.putRequiredService("registryService");
	support.putRequiredService("fileService");
    }

    public String getBeanId() {
	return beanId;
    }

    public void setBeanId(String beanId) {
	this.beanId = beanId;
    }

    private boolean isSPEDContabilExecutando() {
	boolean result = false;

	try {
	    WizardServices wizardsvcs = getWizardBean().getWizard().getServices();

	    // beanId is overwritten with its resolved value, so later calls to describe show the
	    // resolved id.
	    beanId = wizardsvcs.resolveString(beanId);

	    RegistryService regService = (RegistryService) wizardsvcs.getService("registryService");
	    // For example, beanId "sped" resolves the property "$P(sped.key.UID)".
	    String uid = wizardsvcs.resolveString("$P(" + beanId + ".key.UID)");
	    SoftwareObject[] softObj = regService.getSoftwareObjects(uid);

	    logEvent(this, "dbg", "Checking existence of UID: " + uid);

	    // With none registered, as on a first install, nothing can be running.
	    if (softObj.length == 0) {
		return result;
	    }
	    // Takes the first registered object.
	    String caminhoInstalacao = softObj[0].getInstallLocation();
	    // The separator is added only when it is missing, so "/opt/app" becomes "/opt/app/" before
	    // "TryLock.txt" is appended.
	    if (!caminhoInstalacao.endsWith("\\") && !caminhoInstalacao.endsWith("/")) {
		caminhoInstalacao += File.separator;
	    }

	    FileService fs = (FileService) this.getWizardBean().getServices().getService("fileService");
	    fs.normalizeFileName(caminhoInstalacao);
	    RandomAccessFile raf = new RandomAccessFile(caminhoInstalacao + "TryLock.txt", "rw");
	    // Closing the file right after closing its channel releases any lock just taken, so the
	    // file is only probed and nothing stays held.
	    FileLock lock = raf.getChannel().tryLock();
	    raf.close();

	    if (lock == null) {
		System.out.println("Uma instância anterior está em execução.");
		result = true;
	    }
	} catch (ServiceException se) {
	    logEvent(this, "err", "Can not use RegistryService: " + se.toString());
	    se.printStackTrace();
	} catch (IOException ioe) {
	    logEvent(this, "err", "Erro acessando arquivo");
	    ioe.printStackTrace();
	}

	return result;
    }
}
