// Stand-in of the wizard framework's FileServiceImplementor: marks a platform's file service.
package com.installshield.wizard.service.file;

public interface FileServiceImplementor extends FileService
{
}
