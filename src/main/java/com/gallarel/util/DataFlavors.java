/*
 * Shared data flavors for passing model objects within one JVM, built once when the class loads.
 */
package com.gallarel.util;

import java.awt.datatransfer.DataFlavor;

public final class DataFlavors
    {
      public static DataFlavor embellishFlavor = null;
      public static DataFlavor shapeFlavor = null;
    
      public static DataFlavor backgroundFlavor = null;
      public static DataFlavor templateFlavor = null;
   
      public static DataFlavor stampFlavor = null;
   
      public static DataFlavor textArtFlavor = null;
      
      static {
        try {
          // The local object reference MIME type hands over the object itself rather than a
          // serialized copy, so these flavors only work inside the same JVM.
          embellishFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.gallarel.model.EmbellishObject");
          shapeFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.gallarel.model.ShapeObject");
          backgroundFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.gallarel.model.BackgroundObject");
          templateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.gallarel.model.PageTemplate");
          stampFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.gallarel.model.StampObject");
          textArtFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.gallarel.model.TextArtObject");
        }
        catch (ClassNotFoundException e) {
          // If a named class cannot be loaded, the error is reported and that flavor and every
          // flavor after it in this block stay null, so users must allow for null.
          ErrorReporter.showException(e);
        }
      }
    
      
        
}
