package com.gallarel.dlog;

import com.gallarel.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accept directories and png files.
 */
final class ImageFileFilter implements FilenameFilter
{
    /**
     * construct the filter for the stamp chooser.
     */
    ImageFileFilter(StampChooserDialog dlg)
    {
    }
    /**
     * accept directories and files whose extension is "png".
     */
   public final boolean accept(File dir, String name)
   {
        File file = new File(dir, name);
        // Directories always pass, whatever their name.
        if (file.isDirectory())
        {
            return true;
        }
        // Lowercased first, so PNG and Png are treated the same as png.
        String extension = FileUtil.getExtension(file.getName().toLowerCase());
        if (extension.length() > 0 && "png".equals(extension))
        {
            return true;
        }
        return false;
   }
}
