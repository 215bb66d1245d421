// Stand-in of the wizard framework's FileService: the file service that beans ask for by name.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

public interface FileService
{
	String normalizeFileName( String fileName ) throws ServiceException;
}
