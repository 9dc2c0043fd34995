package com.gallarel.util;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JLabel;

import com.gallarel.framework.AppLauncher;

/**
 * This is a collection of utility functions
 */
public final class FileUtil {
	/** non-constructable class */
	private FileUtil() { }

    /**
     * Creates a random, non-existing file name.
     * @param dir destination dir
     * @param ext extension of file, eg ".abc"
     * @return the file name
     */
    public static String createUniqueFileName(String dir, String ext) {
        // Only checks that the name is unused; the file is not created here. Names are 0..99999998
        // plus ext in lower case.
        File file;
        Random random = new Random();
        String fileName;
        do {
            int i = random.nextInt(99999999);
            fileName = Integer.toString(i) + ext.toLowerCase();
            file = new File(dir, fileName);
        } while (file.exists());
        
        return file.getAbsolutePath();
    }

    /**
     * Returns the directory where the preference files are stored for this app.
     * @return name of directory
     */
    public static String getUserDataDir() {
        File dataDir;
        String userHome = System.getProperty("user.home");
        String osname = System.getProperty("os.name");
        if (osname.startsWith("Mac")) {
            try {
            	// ask the system for the preferences folder, fallback is "Library/Preferences"
                int osx = 1886545254;
                String path = com.gallarel.framework.ConfigLookup.findFolder(osx);
                dataDir = new File(path);
            } catch (Exception e) {
                dataDir = new File(userHome + File.separator + "Library" + File.separator + "Preferences");
            }
        } else {
            dataDir = new File(userHome);
        }
        
        // A missing or unwritable folder is replaced by the current working directory.
        if (!dataDir.exists() || !dataDir.canWrite()) {
        	dataDir = new File("");
        }
        
        return dataDir.getAbsolutePath();
    }

    /**
     * @return the number of entries (files and folders) in the given dir, counting subfolders recursively
     */
    public static int countFiles(File dir) {
        // Counts the entries of dir plus those of all subfolders, e.g. 2 files and 1 folder
        // holding 3 files gives 3 + 3 = 6.
        File[] files = dir.listFiles();
        int count = files.length;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                count += countFiles(files[i]);
            }
        }
        return count;
    }

    /**
     * Copies one File to another. any existing file with the same name will be
     * overwritten!
     *
     * @param fromFile from
     * @param toFile to
     * @param showProgress show or not
     */
    public static void copyFile(File fromFile, File toFile,
                                boolean showProgress) {
        FileInputStream source = null;
        FileOutputStream target = null;
        try {
        	long date = fromFile.lastModified();
            source = new FileInputStream(fromFile);
            target = new FileOutputStream(toFile);
            
            // Files over 5000 * 1024 = 5,120,000 bytes go through the dialog's copy thread. Both
            // streams are closed as soon as setVisible returns, so the copy must be finished by
            // then.
            if (fromFile.length() > 5000 * 1024 && showProgress) {
            	// threaded copy with nice status screen
	            CopyProgressDialog dlg = new CopyProgressDialog();
	            dlg.source = source;
	            dlg.target = target;
	            dlg.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
	            
	            Thread t = new Thread(dlg);
	            t.start();
	            
	            dlg.setVisible(true);
	            dlg.dispose();
            } else {
            	// direct copy
	            byte [] buf = new byte[4096];  
	            int len;  
	            while ((len=source.read(buf,0,4096)) != -1) {  
	                target.write(buf,0,len);  
	            }  
            }
            source.close();  
            target.close(); 
            
            // lastModified is 0 when unknown; otherwise the copy keeps the source timestamp.
            if (date > 0) toFile.setLastModified(date);

        } catch (IOException ex) {
            // Errors are reported here and not thrown, so callers cannot tell that a copy failed.
            ErrorReporter.showException(ex);
        } finally {
            closeQuietly(source);
            closeQuietly(target);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * See copyFile(File fromFile, File toFile, boolean showProgress)
     *
     * @param fromFile file
     * @param toFile file
     */
    public static void copyFile(File fromFile, File toFile) {
        copyFile(fromFile, toFile, true);
    }

    /**
     * Finds the amount of free space on the disk of the given file,
     * using df on Mac and Linux and the output of dir on Windows.
     * 
     * @return free space, in KB
     */
    public static long getFreeSpace(File projectFile) {
        // Result is in KB. A value of 0 means nothing was parsed and is replaced by the default at
        // the end.
        long freeSpace = 0;
        String osname = System.getProperty("os.name");
        if (!osname.startsWith("Windows")) {
            // use df (Mac, Linux)
            String s = null;
            try {
                String[] cmd = new String[] { "df", "-k", projectFile.getAbsolutePath() };
                Process process = Runtime.getRuntime().exec(cmd);
                BufferedInputStream bi = (BufferedInputStream) process
                        .getInputStream();
                byte[] buf = new byte[1024];
                // Only one read of at most 1024 bytes is parsed. The header has no plain numbers;
                // the data row gives total, used, available, so the third number is the free KB.
                bi.read(buf, 0, 1024);
                s = new String(buf);
                bi.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (s != null && s.length() > 0) {
                StringTokenizer st = new StringTokenizer(s);
                int k = 0;
                while (st.hasMoreTokens()) {
                    String t = st.nextToken();
                    try {
                        long i = Long.parseLong(t);
                        k++;
                        if (k == 3) {
                            // the third numeric item is the free space
                            freeSpace = i;
                        }

                    } catch (NumberFormatException e1) {
                        // ignore
                    }
                }
            }

        } else {
            String s = null;
            try {
                // run dir through a batch script
                File script_cmd = new File(System.getProperty("java.io.tmpdir"), "script.bat");
                PrintWriter os = new PrintWriter(new FileWriter(script_cmd, false));
                os.println("dir \"" + projectFile.getAbsolutePath() + "\"");
                os.close();
                
                Process process = Runtime.getRuntime().exec(
                        script_cmd.getAbsolutePath());
                InputStream is = new BufferedInputStream(process
                        .getInputStream());
                StringBuffer sb = new StringBuffer();
                for (int i = is.read(); i != -1; i = is.read()) {
                    char c = (char) i;
                    sb.append(c);
                }
                s = sb.toString();
                is.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (s != null && s.length() > 0) {
                StringTokenizer st = new StringTokenizer(s, "\n");
                while (st.hasMoreTokens()) {
                    String t = st.nextToken();
                    t = t.trim();
                    if (t.endsWith("bytes free") || t.endsWith("bytes libres")) {
                        st = new StringTokenizer(t, " ");
                        String tt;
                        // Skips the directory count and the "Dir(s)" word before the number.
                        tt = st.nextToken();
                        tt = st.nextToken();

                        int n = st.countTokens();
                        // A number grouped by spaces yields more than three tokens. For "12 345
                        // 678 bytes free" the groups give 12345678 bytes, which is 12056 KB.
                        if (n > 3) {
                            // number split into groups of thousands by spaces
                            while (n > 2) {
                                tt = st.nextToken();
                                long i = Long.parseLong(tt);
                                freeSpace = freeSpace * 1000 + i;
                                n = st.countTokens();
                            }
                            freeSpace = freeSpace / 1024;

                        } else {
                            tt = st.nextToken();
                            // us or french?
                            tt = tt.replace(",", ""); // try us style
                            tt = tt.replace(".", ""); // try eu style
                            try {
                                // dir returns the size in bytes,
                                // not in KB!
                                long i = Long.parseLong(tt);
                                freeSpace = i / 1024;
                            } catch (NumberFormatException e1) {
                                freeSpace = 0;
                                ErrorReporter.logStackTrace(e1);
                            }
                        }
                    }

                }

            }
        }
        
        // 2048000 KB is about 2 GB.
        if (freeSpace == 0) {
        	// not found, assume 2GB
        	freeSpace = 2048000;
        }

        return freeSpace;
    }

    /**
     * @param s input
     * @return extension of file including the dot, or "" if there is none
     */
    public static String getExtensionWithDot(final String s) {
        // Only the last dot counts: "a.tar.gz" gives ".gz".
        final int i = s.lastIndexOf('.');
        if (i == -1) {
            return "";
        } else {
            return s.substring(i);
        }
    }

    /**
     * Unlike getExtensionWithDot, the dot is left out and a trailing dot gives "".
     */
    public static String getExtension(String s) {
        int p = s.lastIndexOf('.');
        if (p == -1 || p == s.length() -1) return "";
        return s.substring(p+1);
    }

    /**
     * @see getExtension(java.lang.String) for how we get the extension.
     * @return s without extension
     */
    public static String removeExtension(final String s) {
        // "a.tar.gz" gives "a.tar"; "name." gives "name".
        final int i = s.lastIndexOf('.');
        if (i == -1) {
            return s;
        } else {
            return s.substring(0, i);
        }
    }

    /**
     * Returns the file name of the given path.
     *
     * @param path input
     * @return filename
     */
    public static String getFileName(final String path) {
        // try using unix separator
        String[] tokens = UiUtils.tokenize(path, "/");
        // Backslashes are tried only when '/' gave fewer than two parts, so a path with both
        // separators is split by '/' alone.
        if (tokens.length < 2) {
        	tokens = UiUtils.tokenize(path, "\\");
        }
        String ret;
        
        if(tokens.length > 0) {
            ret =  tokens[tokens.length - 1];
            
        } else {
            ret =  path;
        }

        return ret;
    }
    
    /**
     * Joins a directory and a name with the platform's separator.
     */
    public static String concatPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** converts all slashes to the platform's file separator */
    public static String toNativeSeparators(String filePath) {
    	// null and "" are returned unchanged.
    	if (filePath != null && filePath.length() > 0) {
    		if (File.separatorChar == '/') {
    			filePath = filePath.replace('\\', File.separatorChar);
    		} else {
    			filePath = filePath.replace('/', File.separatorChar);
    		}
    	}
    	return filePath;
    }
    
    /**
     * copy project file to bk1.sb$ in the given directory, after rotating
     * the older backups.
     */
    public static void backupToDir(File projectFile, String backupDir) {
        File dir = new File(backupDir);
        if (!dir.exists()) dir.mkdir();
        
        // Nearly empty files are skipped before rotation, so the old backups stay in place.
        if (projectFile.length() < 200) return; // skip nearly empty files
        rotateBackups(backupDir);
        
        
        File backup1 = new File(backupDir, "bk1.sb$");
        if (backup1.exists()) {
        	backup1.delete();
        }
         
        FileUtil.copyFile(projectFile, backup1, true);
    }
    
    /** keeps 5 backups, most recent backup is bk1.sb$ */
    private static void rotateBackups(String backupDir) {
        File dir = new File(backupDir);
        if (dir.exists()) {
            File bk5 =  new File(dir, "bk5.sb$");
            if (bk5.exists()) {
                bk5.delete();
            }
            
            // Runs from bk4 down to bk1 so each target name is already free. bk5 was deleted first
            // to make room for bk4.
            for (int i = 4; i > 0; i--) {
                String nameOrig = "bk" + i + ".sb$";
                String nameNew = "bk" + (i+1) + ".sb$";
    
                File from = new File(dir, nameOrig);
                if (from.exists()) {
                    long date = from.lastModified();
                    File to = new File(dir, nameNew);
                    from.renameTo(to);
                    // Keeps the backup's original timestamp after the rename.
                    to.setLastModified(date);
                }
                
            }
        }
    }
    
    /** backup to given directory, using the name of the file with the extension .sb_ */
    public static void backupToDirByName(File projectFile, String backupDir) {
        File dir = new File(backupDir);
        if (!dir.exists()) dir.mkdir();
        
        // Only one backup per file name; there is no rotation.
        if (projectFile.length() < 200) return; // skip nearly empty files
        
        
        String fileName = FileUtil.removeExtension(projectFile.getName()) + ".sb_";
        File backup = new File(backupDir, fileName);
        // The old backup is deleted before the writability check below.
        if (backup.exists()) {
            backup.delete();
        }
        
        // if backup dir is readonly, for some reason, do nothing
        if (dir.canWrite()) {
            FileUtil.copyFile(projectFile, backup, true);
        }
    }
    
    /** copy a directory recursively */
    public static boolean copyDirectory(String src, String dest) {
        File root = new File(src);
        File rootDest = new File(dest);
        FileUtil.copyRecursive(root, rootDest);
        
        // Always returns true.
        return true;
    }
    
    private static void copyRecursive(File src, File dst) {
        if (src.isFile()) {
            // only copy
            copyFile(src, dst);
            
        } else if (src.isDirectory()) {
            // copy whole dir
            dst.mkdir();
            
            // Get a list of files.
            File[] files = src.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Skips dst when it lies directly inside src. This keeps a copy into a subfolder
                // from copying itself.
                if (!files[i].equals(dst)) {
                    copyRecursive(files[i], new File(dst, files[i].getName()));
                }
            }
        }
    }
    
    /** remove all subfolders and and files in the given directory */
    public static boolean deleteContents(File dir) {
        // Files return false. Folders are emptied but the folder itself is kept.
        if (dir.isFile()) return false;
        
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Subfolders are emptied first because a non-empty folder cannot be deleted.
            if (files[i].isDirectory()) deleteContents(files[i]);
            files[i].delete();
        }
        
        return true;
    }

    /**
     * looks for labels "File name:" in the given container, and hides them
     * and their labelled components recursively, unless hidden is true.
     */
    public static void hideFileNameFields(Container container, boolean hidden) {
        final int count = container.getComponentCount();
        Component[] comps = container.getComponents();
        // With hidden true nothing is changed.
        for (int i = 0; i < count && !hidden; i++) {
            if (comps[i] instanceof JLabel) {
                JLabel label = (JLabel) comps[i];
                // Matches only this exact English label text.
                if (label.getText().equals("File name:")) {
                    label.getLabelFor().setVisible(false);
                    label.setVisible(false);
                }
            } else if (comps[i] instanceof Container) {
                hideFileNameFields((Container) comps[i], hidden);
            }
        }
    }

    /**
     * unzips a project file to given destination dir.
     * @return the unziped projectFile
     */
    public static File unzipProject(File zipFile, File destDir) throws IOException {
    	File projectFile = null;
    	// unzip relative paths correctly
        boolean isMac = System.getProperty("os.name").startsWith("Mac");
        String destDirString = destDir.getAbsolutePath();
    	ZipFile zf = new ZipFile(zipFile.getAbsolutePath());
    	try {
		for (Enumeration<? extends ZipEntry> zipEnum = zf.entries() ; zipEnum.hasMoreElements();) {
			ZipEntry item = zipEnum.nextElement();
			// Names ending in either slash count as directories, even without the directory flag.
			if (item.isDirectory() || item.getName().endsWith("\\") || item.getName().endsWith("/")) {
		        // create directory
				String sDir = item.getName();
				File dir = resolveInside(destDirString, sDir);
				dir.mkdirs();
			} else {
	            InputStream zis = zf.getInputStream(item);
	            BufferedInputStream bis = new BufferedInputStream(zis);
	            String sFileName = item.getName();
	            String entryPath;
	            // Separators are converted to the native one before the path is resolved.
	            if (isMac || File.separatorChar == '/') {
	            	entryPath = sFileName.replace('\\', '/');
	            } else {
		    		entryPath = sFileName.replace('/', '\\');
	            }
	    		File file = resolveInside(destDirString, entryPath);
	    		File dir = file.getParentFile();
	    		dir.mkdirs();
	    		FileOutputStream fos = new FileOutputStream(file);
	    		try {
	    		
	    		byte[] buf = new byte[1024];
	    		// Copies exactly getSize() bytes; an unknown size of -1 writes an empty file.
	    		int bytesLeft = (int) item.getSize();
	    		
	    		while (bytesLeft > 0) {
	    			int toRead = Math.min(buf.length, bytesLeft);
	    			int n = bis.read(buf, 0, toRead);
	    			if (n == -1) break;
	                fos.write(buf, 0, n);
	                bytesLeft -= n;
	    		}
	    		} finally {
	    		fos.close();
	    		}
	            // the last project file found is the one returned
	    		if (file.getName().endsWith(Messages.getString("project_ext"))) {
	    			projectFile = file; 
	    		}
			}
			
		}
    	} finally {
		zf.close();
    	}
		// null when no entry has the project extension.
		return projectFile;
    }

    /** @return the file for the given entry name below baseDir, which must not lead outside of baseDir */
    private static File resolveInside(String baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = new File(baseDir).getCanonicalPath();
        // The trailing separator keeps "/dest" from accepting "/destination/x". Canonical paths
        // resolve "..", so "../x" is rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the destination folder: " + name);
        }
        return file;
    }
    
    public static long getDirectorySize(File folder) {
    	long size;
        if (folder.isFile()) {
        	size = folder.length();
        } else {
        	size = 0;
        	File[] files = folder.listFiles();
        	// listFiles returns null for unreadable folders; those add 0.
        	if (files != null) {
	            for (int i = 0; i < files.length; i++) {
	            	size += getDirectorySize(files[i]);
	            }
        	}
        }
        return size;
	}

    /**
     * deletes all files in the given folder and its subfolders recursively;
     * the folders themselves are kept
     */
	public static void deleteRecursive(File folder) {
        // Only files are deleted; all folders stay in place.
        if (folder.isFile()) {
            folder.delete();
    	} else {
	        File[] files = folder.listFiles();
	        if (files != null) {
	            for (int i = 0; i < files.length; i++) {
	            	deleteRecursive(files[i]);
	            }
	        }
    	}
	}

    /** @return java.io.tmpdir or home as fallback */
	public static String getTempDir() {
		String tmpDir = "";
		// user.home is used only when java.io.tmpdir is not set.
		tmpDir = System.getProperty("java.io.tmpdir", System.getProperty("user.home")); 
		return tmpDir;
	}

    /**
     * Given a file or directory, returns the directory if valid, else a default pictures folder.
     *
     * @param file the input file or folder
     * @return the directory as a File
     */
    public static File getValidDirectory(File file) {
        if (file == null) {
            return getDefaultPicturesDir();
        }

        if (file.isDirectory()) {
            return file;
        }

        // A path to a missing file still gives its parent if that folder exists.
        File parent = file.getParentFile();
        if (parent != null && parent.exists()) {
            return parent;
        }

        return getDefaultPicturesDir();
    }

    private static File getDefaultPicturesDir() {
        if (UiUtils.isMac()) {
            return new File(AppPreferences.getUserHomeFolder("Pictures"));
        } else {
            return new File(AppPreferences.getShellFolder("My Pictures"));
        }
    }
}
