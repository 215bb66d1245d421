package com.installshield.wizard.platform.macosx.service.file;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.platform.macosx.MacOSXUtils;
import com.installshield.wizard.platform.macosx.utils.UnixAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;

/**
 * A <code>FileService</code> implementation for the Macintosh OS X platform.
 */
public class MacOSXFileServiceImpl extends PureJavaFileServiceImpl implements FileServiceImplementor
{
	// mount flag of local partitions, and the Finder data file left out of directory lists
	private static final short MACOSX_LOCAL_MOUNT_FLAG = 0x1000;
	/**
	 * Finder writes this file into directories; it is hidden from listings and deleted before
	 * rmdir so that an otherwise empty directory can be removed.
	 */
	private static final String DATA_FILE_NAME	= ".DS_Store";

	/**
	 * Determines if a directory list entry should be accepted.
	 *
	 * @param directory name of directory
	 * @param name name of entry
	 * @param index index of entry
	 *
	 * @return <code>true</code> if the entry is accepted, otherwise <code>false</code>
	 *
	 * @throws ServiceException if a problem occurs
	 */
	protected boolean acceptDirectoryListEntry( String directory, String name, int index )
		throws ServiceException
	{
		// Names are trimmed before the match, so padded forms of the data file name are also
		// hidden.
		if( name.trim().equals(DATA_FILE_NAME) )
			return false;
			
		return super.acceptDirectoryListEntry( directory, name, index );
	}
	
	/**
	 * Returns the size in bytes of the Finder data file in the specified directory.
	 *
	 * @param directory a file representing the directory
	 *
	 * @return a long indicating the size of the data file in bytes, or 0 if there is none
	 *
	 * @exception ServiceException
	 */
	protected long calculateDirectorySizeImpl( String directory )
		throws ServiceException
	{
		// Counts only the Finder data file; the rest of the directory size is not added here.
		long size = 0;

		// Returns 0 when the data file is absent.
		String dataFile = createFileName( directory, DATA_FILE_NAME );
		if( fileExists(dataFile) )
			size += getFileSize( dataFile );

		return size;
	}

	/**
	 * Method <code>chown</code> changes the current owner and group of the file
	 * at the specifed path.  If the changes fail, a <code>ServiceException</code>
	 * is thrown.
	 *
	 * @param path path of the file
	 * @param newOwner the new owner of the file.  If null, the owner will not be changed
	 * @param newGroup the new group of the file.  If null, the group will not be changed
	 *
	 * @exception ServiceException
	 */
	private native void chown( String path, String newOwner, String newGroup )
		throws ServiceException;

	/**
	 * Delete the file identifying information that Macintosh OS X places in a directory.
	 *
	 * @param directory name of directory
	 *
	 * @throws ServiceException if a problem occurs
	 */
	private void deleteDataFile( String directory )
		throws ServiceException
	{
		String dataFile = createFileName( directory, DATA_FILE_NAME );
		if( fileExists(dataFile) )
			deleteFile( dataFile );
	}

	/**
	 * Deletes a directory.  Without flags the files directly in the directory are
	 * removed before the directory itself.
	 *
	 * @param directory name of directory
	 * @param onlyIfEmpty remove only the Finder data file before the directory itself
	 * @param recursive delete the directory together with all its contents
	 *
	 * @return the number of files that were not deleted
	 *
	 * @throws ServiceException if a problem occurs while deleting the directory
	 */
	public int deleteDirectory( String directory, boolean onlyIfEmpty, boolean recursive )
		throws ServiceException
	{
		int numFailed=0;
		boolean failed=false;
		String failureReason="";

		// Relative names are resolved against the current directory before any check.
		String dirName = createFileName( getCurrentDirectory(), directory );
		// Refuses the filesystem root, the only directory with no parent, so that rm -rf can never
		// be run on it.
		if( fileExists(dirName) && isDirectory(dirName) && getParent(dirName)==null )
		{
			throw new ServiceException( 305,
										"deleteDirectory cannot be used to delete the root directory" );
		}

		// A path that is not a directory is silently ignored and 0 is returned.
		if( isDirectory(dirName) )
		{
			// paths are handed to the shell as positional parameters, never as script text
			if( onlyIfEmpty==false && recursive==false )
			{
				try
				{
					// The trailing separator makes the glob "$1"* match entries inside the
					// directory and not sibling names sharing the prefix.
					String dirPrefix = FileUtils.appendSeparator( dirName, getSeparator() );
					// rm -f without -r removes only files; a subdirectory makes rm fail, and the
					// directory is then kept.
					CommandResult cr = CommandUtils.executeCommand( "sh", new String[] { "-c", "rm -f \"$1\"*", "sh", dirPrefix } );
					if( cr.getExitCode()==0 )
					{
						// rmdir runs only after the files are gone, and fails if any subdirectory
						// or dotfile remains, since the glob skips dotfiles.
						cr = CommandUtils.executeCommand( "sh", new String[] { "-c", "rmdir \"$1\"", "sh", dirName } );
						if( cr.getExitCode()!=0 )
						{
							failed=true;
							failureReason=cr.getStderr();
						}
					}
					else
					{
						failed=true;
						failureReason=cr.getStderr();
					}
				}
				catch( Exception e )
				{
					throw new ServiceException( e );
				}
			}
			else if( onlyIfEmpty==true && recursive==false )
			{
				try
				{
					// Finder's data file would otherwise make rmdir fail on a directory that is
					// empty apart from it.
					deleteDataFile( dirName );

					CommandResult cr = CommandUtils.executeCommand( "sh", new String[] { "-c", "rmdir \"$1\"", "sh", dirName } );
					if( cr.getExitCode()!=0 )
					{
						failed=true;
						failureReason=cr.getStderr();
					}
				}
				catch (Exception e)
				{
					throw new ServiceException( e );
				}
			}
			else if( onlyIfEmpty==false && recursive==true )
			{
				try
				{
					// Removes the whole tree in one shell call; failures are reported only through
					// the exit code and stderr.
					CommandResult cr = CommandUtils.executeCommand( "sh", new String[] { "-c", "rm -rf \"$1\"", "sh", dirName } );
					if( cr.getExitCode()!=0 )
					{
						failed=true;
						failureReason=cr.getStderr();
					}
				}
				catch( Exception e )
				{
					throw new ServiceException( e );
				}
			}
			else // both flags set
				numFailed=super.deleteDirectory( directory, onlyIfEmpty, recursive );
		}

		// Every shell-based failure becomes an exception carrying stderr, so those branches never
		// return a nonzero count.
		if( failed==true )
		{
			throw new ServiceException( 2,
										"Error deleting directory: " + failureReason );
		}

		return numFailed;
	}

	/**
	 * Deletes a directory.  Also deletes the directory identifying information that
	 * Macintosh OS X places in any directory.
	 *
	 * @param directory the name of the directory
	 *
	 * @returns a boolean indicating the success or failure of the operation
	 *
	 * @throws ServiceException if a problem occurs
	 */
	protected boolean deleteDirectoryImpl( String directory )
		throws ServiceException
	{
		// The data file must go first, or File.delete fails on a directory holding only it.
		deleteDataFile( directory );

		File f = new File( directory );
		return f.delete();
	}

	/**
	 * Returns the file permissions for a given file.
	 *
	 * @param fileName name of the file
	 *
	 * @return File permissions
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public FileAttributes getFileAttributes( String fileName )
		throws ServiceException
	{
		// The native mode word is mapped to the attribute object by UnixAttributes.
		return(UnixAttributes.getAttributeObject( fileName, getFileMode(fileName) ));
	}

	/**
	 * Returns the file permissions for a given file, expressed as an integer.
	 *
	 * @param fileName name of the file
	 *
	 * @return File permissions, expressed as an integer
	 *
	 * @throws ServiceException if a problem occurs
	 */
	private native int getFileMode( String fileName )
		throws ServiceException;

	/**
	 * Returns the owner of a given file.
	 *
	 * @param fileName name of the file
	 *
	 * @return File owner
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public native String getFileOwner( String fileName )
		throws ServiceException;

	/**
	 * Returns the group name associated with the user of a file.
	 *
	 * @param fileName name of the file
	 *
	 * @return Group name
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public native String getFileOwnerGroup( String fileName )
		throws ServiceException;

	/**
	 * Get the directory where libraries are stored.
	 *
	 * @return the directory to the libraries
	 *
	 * @throws ServiceException if a problem occurs
	 */
	protected String getLibraryDirectory()
		throws ServiceException
	{
		return File.separator + "usr" + File.separator + "lib";
	}

	/**
	 * Returns the partition format.
	 *
	 * @param partitionName name of the partition
	 *
	 * @return formatted description of partition
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public String getPartitionFormat( String partitionName )
		throws ServiceException
	{
		return(getPartitionFormatName(partitionName));
	}

	/**
	 * Gets the type of the named partition: 1 for a local partition,
	 * 2 otherwise.
	 *
	 * @param partitionName name of the partition
	 *
	 * @return type of the partition
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public int getPartitionType( String partitionName )
		throws ServiceException
	{
		// The flags are also printed to standard output on every call.
		short mountFlags = getPartitionMountFlags( partitionName );
		System.out.println("mountFlags = " + mountFlags );
		int type;
		// The local flag bit 0x1000 alone decides the type; the other flags are ignored.
		if ((mountFlags & MACOSX_LOCAL_MOUNT_FLAG) == MACOSX_LOCAL_MOUNT_FLAG)
			type = 1;
		else
			type = 2;

		return(type);
	}

	/**
	 * Get the default install directory.
	 *
	 * @return the default install directory
	 *
	 * @throws ServiceException if a problem occurs
	 */
	protected String getStandardInstallDirectory()
		throws ServiceException
	{
		return File.separator + "Applications";
	}

	/**
	 * Returns an integer indicating the systems compatibility
	 * the current platform.
	 *
	 * @return the value of {@link MacOSXUtils#getSystemCompatibility()}
	 */
	public int getSystemCompatibility()
	{
		return(MacOSXUtils.getSystemCompatibility());
	}

	/**
	 * Method <code>getSystemUMask</code> gets the value of the current system umask.
	 * The umask determines the default permissions on files created by the operating system.
	 *
	 * @return a 32-bit value representing the current umask
	 *
	 * @exception ServiceException
	 */
	public native int getSystemUMask()
		throws ServiceException;

	/**
	 * Returns the name and path of the temporary directory configured on the
	 * system.
	 *
	 * @return Absolute path of the temporary directory.
	 *
	 * @throws ServiceException if a problem occurs
	 */
	protected native String getTempDirectory()
		throws ServiceException;

	/**
	 * Initialized method called by the installer when the service is initially created.
	 * Loads the platform specific JNI library.
	 */
	protected void initialized()
	{
		super.initialized();

		try
		{
			// The library is loaded from this service's own resources; if that fails the native
			// methods will throw when called.
			MacOSXUtils.loadLibrary( getResource(MacOSXUtils.getJNILibraryResourceName()), MacOSXUtils.getJNILibraryName() );
		}
		catch ( Exception e )
		{
			System.out.println( LocalizedStringResolver.resolve(
				"com.installshield.wizard.platform.macosx.i18n.MacOSXResources", "serviceCannotLoadJniLibrary",
				new String[] { "fileService", MacOSXUtils.getJNILibraryName() } )  );

            e.printStackTrace();
		}
	}

	/**
	 * Sets the permissions for the given file.
	 *
	 * @param fileName file permissions
	 * @param fileAttributes a file attributes object representing the permissions
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public void setFileAttributes( String fileName, FileAttributes fileAttributes )
		throws ServiceException
	{
		// Replaces the whole mode with the one derived from the attributes.
		int mode = UnixAttributes.getMode( fileAttributes );
		setFileMode( fileName, mode );
	}

	/**
	 * Sets the creation time, which is applied as the modification time.
	 *
	 * @param fileName name of the file
	 * @param dateTime creation date
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public void setFileCreated( String fileName, long dateTime )
		throws ServiceException
	{
		// There is no separate creation time to set here, so the modification time is set instead.
		setFileModified( fileName, dateTime );
	}

	/**
	 * Set the executable bit on a file
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public void setFileExecutable( String fileName )
		throws ServiceException
	{
		//do a chmod +x
		FileAttributes fa = getFileAttributes( fileName );
		// Sets attribute 292 and keeps the other permission bits as they were read.
		fa.setAttributeState( 292, true );
		int mode = UnixAttributes.getMode( fa );
		setFileMode( fileName, mode );
	}

	/**
	 * Sets the permissions for a given file.
	 *
	 * @param attributes file permissions
	 * @param fileName name of the file
	 *
	 * @throws ServiceException if a problem occurs
	 */
	private native void setFileMode( String fileName, int attributes )
		throws ServiceException;

	/**
	 * Sets the modified date of a specified file.
	 *
	 * @param fileName name of the file
	 * @param dateTime modification date
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public native void setFileModified( String fileName, long dateTime )
		throws ServiceException;

	/**
	 * Sets the owner of a given file.
	 *
	 * @param fileName name of the file
	 * @param fileOwner new owner of the file
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public void setFileOwner( String fileName, String fileOwner )
		throws ServiceException
	{
		// A null group leaves the group unchanged.
		chown( fileName, fileOwner, null );
	}

	/**
	 * Sets the group name of a file.
	 *
	 * @param fileName name of the file
	 * @param groupName group name
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public void setFileOwnerGroup( String fileName, String groupName )
		throws ServiceException
	{
		// A null owner leaves the owner unchanged.
		chown( fileName, null, groupName );
	}

	/**
	 * Sets the times of the specified file.
	 *
	 * @param fileName name of the file
	 * @param createTime creation time
	 * @param accessTime access time
	 * @param modifyTime modification time
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public native void setFileTimes( String fileName, long createTime, long accessTime, long modifyTime )
		throws ServiceException;

	/**
	 * Method <code>setSystemUMask</code> sets the umask for the current system.  The umask determines
	 * the default permissions on files created by the operating system.
	 *
	 * @param umask a 32-bit value representing the new umask
	 *
	 * @exception ServiceException
	 */
	public native void setSystemUMask(int umask)
		throws ServiceException;

	/**
	 * Indicates if long file names are supported.
	 *
	 * @param fileName ignored
	 *
	 * @return <code>true</code>
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public boolean supportsLongFileNames( String fileName )
		throws ServiceException
	{
		// Always true, for every file name.
		return(true);
	}

	/**
	 * Method <code>validateFileName</code> validates the file name. This method
	 * throws a <code>ServiceException</code> if the name contains one of the
	 * characters <code>:*?"&lt;&gt;|</code>.
	 *
	 * @param fileName the file name to be validated
	 *
	 * @exception ServiceException
	 */
	public void validateFileName( String fileName )
		throws ServiceException
	{
		// Rejects ':' too; '/' is not in the list, so path separators pass.
		String invalidChars = ":*?\"<>|";
		char badchar;
		for( int i=0; i<fileName.length(); i++ )
		{
		  badchar = fileName.charAt(i);
		  // Throws on the first bad character; a null name throws a NullPointerException before
		  // any check.
		  if ( invalidChars.indexOf(badchar) != -1)
		  {
			throw new ServiceException(315,
			  LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources",
				"FileServiceImpl.invalidCharacters",
				new String[] { invalidChars }));
		  }
		}
	}

	/**
	 * Returns the partition format.
	 *
	 * @param partitionName name of the partition
	 *
	 * @return formatted description of partition
	 *
	 * @throws ServiceException if a problem occurs
	 */
	private native String getPartitionFormatName( String partitionName )
		throws ServiceException;

	/**
	 * Returns the free space on a partition, in bytes.
	 *
	 * @param partitionName name of the partition
	 *
	 * @return free space on a partition, in bytes
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public native long getPartitionFreeSpace( String partitionName )
		throws ServiceException;

	/**
	 * Returns the mount flags associated with the named partition.
	 *
	 * @param partitionName name of the partition
	 *
	 * @return partition mount flags
	 *
	 * @throws ServiceException if a problem occurs
	 */
	private native short getPartitionMountFlags( String partitionName )
		throws ServiceException;

	/**
	 * Returns the mount points of all available partitions on the system.
	 *
	 * @return The names of all partitions on the system.
	 *
	 * @throws ServiceException if a problem occurs
	 */
	public native String[] getPartitionNames()
		throws ServiceException;
}
