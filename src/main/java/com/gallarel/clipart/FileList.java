package com.gallarel.clipart;

import com.gallarel.util.FileUtil;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JList;

// final class to support tool tips over JList
final class FileList extends JList {
    /** The PhotoBoxPanel */
    private PhotoBoxPanel browser;
    FileList(PhotoBoxPanel b){
        super();
        browser=b;
    }
    /**
     * Returns the description of the item name under the mouse
     * @param event the MouseEvent
     */
    @Override
    public final String getToolTipText(MouseEvent event){
        int index;

        index = locationToIndex(event.getPoint());

        // locationToIndex gives -1 only for an empty list; below the last cell it returns the last
        // index, so that file is described.
        if (index > -1) {
            // Relies on browser.files holding File objects in list order.
            File f = (File)browser.files.get(index);
            String fstring = f.getName();
            return FileUtil.removeExtension(fstring);
        }

        return null;
    }
}
