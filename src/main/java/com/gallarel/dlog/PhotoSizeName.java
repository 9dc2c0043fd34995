/*
 * Adds photo and sb sizes to the standard media size names by keeping its own parallel lists of
 * names and instances. The static block first copies the inherited names and instances in order.
 * Each constant then appends its name and uses the resulting list index as its enum value. Because
 * of this, the overridden string and enum-value tables match value to name.
 */
package com.gallarel.dlog;

import java.util.ArrayList;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

final class PhotoSizeName extends MediaSizeName {
  /**
   * Names indexed by enum value: entry i holds the name of value i. The static block and the
   * constants keep this list in step with enumValues.
   */
  private static ArrayList stringTable = new ArrayList();

  private static ArrayList enumValues = new ArrayList();

  // seed the tables with the standard media size names before adding our own
  static {
    // Built only to reach the inherited table. Its constructor passes -1 and registers nothing, so
    // both lists stay empty until the loop below.
    PhotoSizeName placeholder = new PhotoSizeName(-1);
    MediaSizeName[] names = (MediaSizeName[])placeholder.getDefaultEnumValueTable();
    if(names != null) {
      enumValues.ensureCapacity(names.length);
      stringTable.ensureCapacity(names.length);
      // The lists start empty, so add(i, ...) appends entries in the inherited order. If the
      // inherited table is null, custom values start at 0.
      for(int i = 0; i < names.length; i++) {
        PhotoSizeName.stringTable.add(i, names[i].toString());
        PhotoSizeName.enumValues.add(i, names[i]);
      }
    }
  }

  /**
   * These constants are declared after the static block, so they run after seeding. With N
   * inherited names, SIZE_4X6 gets value N, SIZE_3X5 gets N+1, and so on in declaration order.
   */
  public static final PhotoSizeName SIZE_4X6 = new PhotoSizeName("4x6");
  public static final PhotoSizeName SIZE_3X5 = new PhotoSizeName("3x5");
  public static final PhotoSizeName SIZE_5X7 = new PhotoSizeName("5x7");
  public static final PhotoSizeName SIZE_5X8 = new PhotoSizeName("5x8");
  public static final PhotoSizeName SIZE_SB12 = new PhotoSizeName("sb-12");
  public static final PhotoSizeName SIZE_SB10 = new PhotoSizeName("sb-10");
  public static final PhotoSizeName SIZE_SB8 = new PhotoSizeName("sb-8");
  public static final PhotoSizeName SIZE_SB6 = new PhotoSizeName("sb-6");
  public static final PhotoSizeName SIZE_SB5 = new PhotoSizeName("sb-5");
  public static final PhotoSizeName SIZE_SB4 = new PhotoSizeName("sb-4");
  public static final PhotoSizeName SIZE_SB3 = new PhotoSizeName("sb-3");
  public static final PhotoSizeName SIZE_4_25X5_5 = new PhotoSizeName("4.25x5.5");


  private PhotoSizeName(int value) {
    super(-1);
  }

  private PhotoSizeName(String name) {
    super(registerName(name));
    PhotoSizeName.enumValues.add(this);
  }

  /**
   * Synchronized so that the append and the size read happen as one step. The returned index is
   * the new name's position and becomes its enum value.
   */
  private synchronized static int registerName(String name) {
    PhotoSizeName.stringTable.add(name);
    return PhotoSizeName.stringTable.size() - 1;
  }

@Override
protected final String[] getStringTable() {
  String[] nameArray = new String[PhotoSizeName.stringTable.size()];
  nameArray = (String[])PhotoSizeName.stringTable.toArray(nameArray);
  return nameArray;
}

@Override
protected final EnumSyntax[] getEnumValueTable() {
  MediaSizeName[] names = new MediaSizeName[PhotoSizeName.enumValues.size()];
  return (MediaSizeName[])PhotoSizeName.enumValues.toArray(names);
}

  private EnumSyntax[] getDefaultEnumValueTable() {
    return super.getEnumValueTable();
  }
}
