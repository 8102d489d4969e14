/*
 * Extracts a ZIP archive into an existing writable directory and builds an uncompressed ZIP from a
 * stage directory. extractArchive checks both paths, then for each entry with data rebuilds its
 * directory and file path under the destination, refuses any that resolve outside it, creates
 * parent directories and copies the bytes. createArchive walks the stage directory with
 * getAllFiles, names each entry with getRelativePath and writes STORED entries, whose CRC and size
 * must be known before the entry starts. Failures are logged and rethrown as
 * JOUIProcessFileException with messages built by MessageFormat.
 */
package oui.j2ee.core.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import oui.j2ee.core.exception.JOUIProcessFileException;
import oui.j2ee.core.message.MessageFormat;

public class ArchiveUtil {
	private static final Logger logger = Logger.getLogger(ArchiveUtil.class.getName());

	/**
	 * Entries whose size is 0, or -1 when unknown, are skipped, so directory entries and empty
	 * files produce nothing on disk.
	 */
	public void extractArchive(String src, String dest) throws JOUIProcessFileException {
		// Check source file
		File srcFile = new File(src);
		if (!srcFile.exists()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Source archive file not found ${1}", src));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.file.found", src));
		} else if (!srcFile.canRead()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Cant read source archive file ${1}", src));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.cantread.file", src));
		}

		// Check destination directory
		File destFile = new File(dest);
		// Checked in order: exists, is a directory, is writable; the first failing check decides
		// the message.
		if (!destFile.exists()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Directory not found ${1}", dest));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.no.dir", dest));
		} else if (!destFile.isDirectory()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Destination is not a directory ${1}", dest));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.not.dir", dest));
		} else if (!destFile.canWrite()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("No write permission on directory ${1}", dest));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.nowrite.dir", dest));
		}

		// Open the ZIP file
		ZipFile archiveFile = null;
		try {
			archiveFile = new ZipFile(src);
		} catch (IOException e) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Error opening archive file ${1}", src));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.fileopen.failed", src));
		}
		InputStream in = null;
		OutputStream out = null;
		// dDirName is built by appending and is cleared after each extracted entry.
		String dDirName = "", dirName = "", fileName = "";
		String[] dDirArr = null;
		int fileCount = 0;
		try {
			// Enuemrate each entry
			Enumeration entries = archiveFile.entries();
			while (entries.hasMoreElements()) {
				// Get the entry name
				ZipEntry archiveEntry = (ZipEntry) entries.nextElement();
				// Skip directories and empty entries
				long fileSize = archiveEntry.getSize();
				if (fileSize > 0) {
					logger.log(Level.INFO, MessageFormat.formatMessage("Extracting: ${1}, Size: ${2}B", archiveEntry.toString(), Long.valueOf(fileSize)));
					fileCount++;

					// Split the file into directory and file names
					dDirArr = (archiveEntry.toString()).split("/");
					for (int i = 0; i < dDirArr.length - 1; i++) {
						dDirName += System.getProperty("file.separator") + dDirArr[i];
					}

					//Replace ("/" separator of zip) by file separator (java compatibility)
					dirName = dest + dDirName.replace("/", System.getProperty("file.separator"));
					fileName = dest + System.getProperty("file.separator") + archiveEntry.toString().replace("/", System.getProperty("file.separator"));

					// Reject entries that would be written outside the destination directory
					if (!new File(fileName).getCanonicalPath().startsWith(destFile.getCanonicalPath() + System.getProperty("file.separator"))) {
						logger.log(Level.SEVERE, MessageFormat.formatMessage("Archive entry outside destination directory ${1}", archiveEntry.toString()));
						throw new JOUIProcessFileException(MessageFormat.formatMessage("Archive entry outside destination directory ${1}", archiveEntry.toString()));
					}

					// Create the directory if does not exist
					File dir = new File(dirName);
					if (!dir.exists()) {
						// mkdirs creates every missing parent as well.
						if (!dir.mkdirs()) {
							logger.log(Level.SEVERE, MessageFormat.formatMessage("Unable to create directory, Check whether user have write permissions"));
							throw new JOUIProcessFileException(MessageFormat.formatKey("fops.dircr.failed.permissionprobs"));
						}
					}

					// Extract to destination directory
					in = archiveFile.getInputStream(archiveEntry);
					out = new FileOutputStream(fileName);
					byte[] buffer = new byte[2048];
					int bytesRead;
					// Copies until read returns -1 at the end of the entry.
					while ((bytesRead = in.read(buffer)) >= 0) {
						out.write(buffer, 0, bytesRead);
					}
					in.close();
					in = null;
					out.close();
					out = null;

					// Clear the temp data
					dDirName = "";
					dirName = "";
					fileName = "";
				}
			}
			logger.log(Level.INFO, MessageFormat.formatMessage("Total number of files extracted: ${1}", Integer.valueOf(fileCount)));
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
			throw new JOUIProcessFileException(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				// The archive is closed last; a failure here is only logged.
				archiveFile.close();
			} catch (IOException e) {
				logger.log(Level.SEVERE, MessageFormat.formatMessage("Unable to close file ${1}", e.getMessage()));
			}
		}
	}

	// Retrieve all the files in path(used for creating archive)
	static List<File> getAllFiles(File rootFile) {
		// Depth first: each directory is added before its contents, and the list holds directories
		// as well as files. listFiles gives null for a path it cannot list, which makes
		// Arrays.asList throw NullPointerException.
		List<File> result = new ArrayList<File>();

		File[] filesAndDirs = rootFile.listFiles();
		List<File> filesDirs = Arrays.asList(filesAndDirs);
		for (File file : filesDirs) {
			result.add(file);
			if (!file.isFile()) {
				List<File> deeperList = getAllFiles(file);
				result.addAll(deeperList);
			}
		}
		return result;
	}

	//For a given complete path and a sub-path return the relative path of the sub-path wrt the complete path
	public static String getRelativePath(String baseFileName, String fileName) throws IOException {
		// Canonical file URIs use "/" separators and end in "/" for directories, so both paths
		// split the same way.
		String baseFilePath = new File(baseFileName).getCanonicalFile().toURI().getPath();
		String filePath = new File(fileName).getCanonicalFile().toURI().getPath();

		String[] basePaths = baseFilePath.split("/");
		String[] otherPaths = filePath.split("/");
		int n;
		// n counts the leading segments both paths share. Example: base "/s/stage/" and file
		// "/s/stage/d/f.txt" share "", "s" and "stage", so n is 3 and the result is "d/f.txt".
		for (n = 0; n < basePaths.length && n < otherPaths.length; n++) {
			if (basePaths[n].equals(otherPaths[n]) == false)
				break;
		}
		StringBuffer finalStringBuff = new StringBuffer();
		String finalString = null;
		for (int m = n; m < otherPaths.length; m++) {
			finalStringBuff.append(otherPaths[m]);
			finalStringBuff.append("/");
		}
		// Drops the trailing "/"; when the file equals the base the buffer is empty and this
		// throws StringIndexOutOfBoundsException.
		finalString = finalStringBuff.toString().subSequence(0, finalStringBuff.toString().length() - 1).toString();
		return finalString;
	}

	//Create a .zip given a baseDir and a stage dir relative to it
	public void createArchive(String baseDir, String archiveFileName, String relativeStageDir) throws JOUIProcessFileException {

		// Validating baseDir
		File directory = new File(baseDir);
		if (!directory.exists()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Base directory not found ${1}", baseDir));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.file.found", baseDir));
		} else if (!directory.isDirectory()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Base directory not a directory ${1}", baseDir));
			throw new JOUIProcessFileException(MessageFormat.formatMessage("Base Directory ${1}", MessageFormat.formatKey("fops.not.dir", baseDir)));
		}

		// The stage directory is taken relative to baseDir.
		String actualStageDir = baseDir + System.getProperty("file.separator") + relativeStageDir;
		// Validating stageDir
		directory = new File(actualStageDir);
		if (!directory.exists()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Stage directory not found ${1}", actualStageDir));
			throw new JOUIProcessFileException(MessageFormat.formatKey("fops.file.found", actualStageDir));
		} else if (!directory.isDirectory()) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Stage directory not a directory ${1}", actualStageDir));
			throw new JOUIProcessFileException(MessageFormat.formatMessage("Stage Directory ${1}", MessageFormat.formatKey("fops.not.dir", actualStageDir)));
		}

		ZipOutputStream zos = null;
		BufferedInputStream bis = null;
		try {
			// Written under baseDir; FileOutputStream truncates any existing file of that name.
			File archiveFile = new File(baseDir + System.getProperty("file.separator") + archiveFileName);
			FileOutputStream fos = new FileOutputStream(archiveFile);
			zos = new ZipOutputStream(fos);
			byte[] buffer = new byte[1024];
			CRC32 crc = new CRC32();

			File rootFile = new File(actualStageDir);
			// The cast holds because getAllFiles builds an ArrayList.
			ArrayList<File> fileList = (ArrayList) getAllFiles(rootFile);

			int fileCount = 0;
			String fileName = null;
			for (File file : fileList) {
				// The archive being written is left out when it lies in the stage directory
				if (file.isFile() && !file.toPath().normalize().equals(archiveFile.toPath().normalize())) {
					// Path of the file relative to the stage directory
					fileName = getRelativePath(new File(actualStageDir).toString(), file.toString());
					fileCount++;
					bis = new BufferedInputStream(new FileInputStream(file));

					// STORED entries need the size, compressed size and CRC before putNextEntry,
					// so each file is read once for the CRC and then reopened to copy; reset
					// clears the value left from the previous file.
					crc.reset();
					int bytesRead;
					while ((bytesRead = bis.read(buffer)) != -1) {
						crc.update(buffer, 0, bytesRead);
					}
					bis.close();

					bis = new BufferedInputStream(new FileInputStream(file));

					ZipEntry entry = new ZipEntry(fileName);
					entry.setMethod(ZipEntry.STORED);
					// Stored data is not compressed, so both sizes equal the file length.
					entry.setCompressedSize(file.length());
					entry.setSize(file.length());
					entry.setCrc(crc.getValue());

					zos.putNextEntry(entry);

					logger.log(Level.INFO, MessageFormat.formatMessage("Adding: ${1}, Size: ${2}B", entry.toString(), Long.valueOf(entry.getSize())));
					
					while ((bytesRead = bis.read(buffer)) != -1) {
						zos.write(buffer, 0, bytesRead);
					}
					bis.close();
				}
			}
			logger.log(Level.INFO, MessageFormat.formatMessage("Total number of files added: ${1}", Integer.valueOf(fileCount)));
		} catch (IOException e) {
			logger.log(Level.SEVERE, MessageFormat.formatMessage("Error while creating archive: ${1}", e.getMessage()));
			throw new JOUIProcessFileException(MessageFormat.formatMessage("Error while creating archive: ${1}", e.getMessage()));
		} finally {
			// Covers a file left open when an IOException stops the loop; a close error here is
			// ignored.
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (zos != null) {
				try {
					// Closing the ZIP stream writes its central directory and also closes the file
					// stream.
					zos.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, MessageFormat.formatMessage("Unable to close zip output stream"));
				}
			}
		}
	}

}
