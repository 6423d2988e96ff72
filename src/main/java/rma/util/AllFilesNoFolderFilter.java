package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

/**
 * Filename filter that rejects folders and only accepts files
 */
public class AllFilesNoFolderFilter implements FilenameFilter, Serializable {
    private static final long serialVersionUID = -5516704771482344372L;

    /**
     * Determine if a file is acceptable for viewing.
     * 
     * @param path
     *                Path of file to be accepted
     * @param name
     *                Name of file to be accepted
     * 
     * @return boolean True for acceptance or False for rejection
     */
    public boolean accept(File path, String name) {

	// A name that does not exist in the folder is not a directory and is therefore accepted.
	File toAccept = new File(path.getPath() + File.separator + name);

	if (toAccept.isDirectory()) {
	    return false;
	}

	return true;
    }
}
