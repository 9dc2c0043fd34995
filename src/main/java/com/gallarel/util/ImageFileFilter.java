/*
 * Accepts a name when it is a directory inside the given folder, or when its lowercased extension
 * is in a fixed list of image types.
 */
package com.gallarel.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts directories and files with an image extension.
 *  
 */
public final class ImageFileFilter implements FilenameFilter {
  public final boolean accept(File file, String s) {
    if (new File(file, s).isDirectory())
      return true;
    String extension = FileUtil.getExtension(s.toLowerCase());
    // Each entry is wrapped in commas, so only whole extensions match: "tif" matches ",tif," but
    // "if" does not.
    if (extension.length() > 0 && ",jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa,".indexOf("," + extension + ",") >= 0)
      return true;
    return false;
  }
}
