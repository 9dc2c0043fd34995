package com.gallarel.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * ExtensionFileFilter that doesn't force a description.
 *
 */
public final class ExtensionFileFilter extends FileFilter implements FilenameFilter
{
    /**
     * Keys are lower-cased extensions without the dot; the value is just this filter as a marker,
     * since only presence is tested.
     */
    private Map extensions = null;
    private String description = null;
    
    public ExtensionFileFilter() {
        extensions = new Hashtable();
    }

    public ExtensionFileFilter(String extension, String description) {
        this();
        if(extension != null) {
            addExtension(extension);
        }
        if(description != null) {
            this.description = description;
        }
    }
    
    public ExtensionFileFilter(String[] exts) {
        this(exts, null);
    }
    
    public ExtensionFileFilter(String[] exts, String description) {
        this();
        // A null array throws NullPointerException, and so does a null element inside
        // addExtension.
        for (int i = 0; i < exts.length; i++) {
            addExtension(exts[i]);
        }
        if(description != null) {
            this.description = description;
        }
    }
    
    /** <ul>
     * <li>Returns true if the file ends with the specified extension in a case insensitive manner.</li>
     * <li>Returns true if file is directory.</li></ul>
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public final boolean accept(File file) {
        if(file != null) {
            if(file.isDirectory()) {
                return true;
            }
            // extension is the text after the last dot, if the dot is neither first nor last
            String extension = null;
            String filename = file.getName();
            int dot = filename.lastIndexOf('.');
            // For "photo.JPG" dot is 5 and the extension is "jpg"; ".hidden" (dot 0) and "name."
            // (dot last) have no extension and are rejected.
            if(dot > 0 && dot < filename.length() - 1) {
                extension = filename.substring(dot + 1).toLowerCase();
            }
            if(extension != null && extensions.get(extension) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true if the file ends with the specified extension in a case insensitive manner,
     * or if it has an extension and is a directory.
     * @param dir
     * @param filename
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public final boolean accept(File dir, String filename) {
        // Unlike accept(File), a directory passes here only if its name has an extension; with no
        // extension the method returns false before touching the disk.
        String extension = FileUtil.getExtension(filename);
        if(extension != null) {
            extension = extension.toLowerCase();
            if(extensions.get(extension) != null) {
                return true;
            }
            return new File(dir, filename).isDirectory();
        }
        return false;
    }

    private void addExtension(String extension) {
        // Every constructor creates the table first, so this branch only guards against a null
        // field.
        if(extensions == null) {
            extensions = new Hashtable(5);
        }
        extensions.put(extension.toLowerCase(), this);
    }
    
    public final String getDescription() {
        return description;
    }
    
    /**
     * Return the set of file extensions accepted by this filter.
     * @return the set of file extensions accepted by this filter
     */
    public final Set getExtensions() {
        // This is the live key view of the internal table, so later changes to the table show
        // through it.
        return extensions.keySet();
    }
}
