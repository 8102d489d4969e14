package oui.j2ee.core.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers for checking, resolving and deleting paths on the local file system.
 */
public class FileUtils  {

	private static final Logger logger = Logger.getLogger(FileUtils.class
			.getClass().getName());

	/**
	 * Checks that the file exists and can be read
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean checkFileExist(String fileName) {
		// A null or blank name counts as not existing, so no File is built for it.
		if (fileName == null || fileName.trim().length() == 0) {
			return false;
		}

		File file = new File(fileName);

		if (!file.exists() || !file.canRead())
			return false;

		return true;
	}
	
	/**
	 * Returns the parent directory of the given path
	 * @param path
	 * @param levels number of levels to go up
	 * @return
	 */
	public String getParentDir(String path, String levels) {
		File file;
		String finalString = "";
		String current = path;
		// A non-numeric levels string throws NumberFormatException. Zero or a negative count skips
		// the loop. For example, "/a/b/c" with "2" gives "/a".
		int level = Integer.parseInt(levels);
		for (int i = 0; i < level && current != null; i++) {
			file = new File(current);
			finalString = file.getParent();
			current = finalString;
		}

		// Keeps the caller's separator style: on Windows "C:/x/y/z" with "1" comes back from File
		// as "C:\x\y" and is turned into "C:/x/y".
		if (finalString != null && path.contains("/"))
			finalString = finalString.replace("\\", "/");

		return finalString;
	}
	/**
	 * Deletes file with the given name
	 * @param name
	 */
	public void deleteFileDir(String name) {
		File file = new File(name);
		// Directories and paths that do not exist both go to deleteDir.
		if(file.isFile())
			file.delete();
		else
			deleteDir(file);
	}
	
    /**
     * Deletes all files and subdirectories under dir.
	 * and finally deletes the directory.
     * @param rootDir
     */
    void deleteDir(File rootDir)
	{
		
        // These checks only log and do not return; listFiles gives null for a missing path or a
        // non-directory, so the loop is skipped.
        if (!rootDir.exists()) {
            logger.log(Level.SEVERE, "Directory not found : " + rootDir.getAbsolutePath());
		}
        if (!rootDir.isDirectory()) {
            logger.log(Level.SEVERE, "Not a directory : " + rootDir.getAbsolutePath());
		}
		File [] files = rootDir.listFiles();
        if (files != null) {
			for(File file : files)
			{
                // Depth first, so every directory is emptied before its own delete call.
                if (file.isDirectory()) {
					deleteDir(file);
				}
                else {
					file.delete();
				}
            }
		}
		rootDir.delete();
	}

}
