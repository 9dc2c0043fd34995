/*
 * Renders table cells holding ListItem values as centred thumbnails, with the file name as the
 * caption and the full name as the tooltip. Selected items get a 2-pixel border in the
 * look-and-feel's table selection colour. A flagged item always shows the placeholder image; an
 * item with no icon falls back to the dialog's shared icon. Any other value clears the icon, text,
 * tooltip and border.
 */
package com.gallarel.dlog;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;

public final class ThumbnailCellRenderer extends DefaultTableCellRenderer {

    private ImageIcon placeholderIcon;
    private BaseImageDialog stampsTab;

    public ThumbnailCellRenderer(BaseImageDialog stampsTab)
    {
      super();
      this.stampsTab = stampsTab;
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalTextPosition(SwingConstants.CENTER);
      // The placeholder image is loaded once per renderer and reused for every flagged cell.
      placeholderIcon = new ImageIcon(BaseImageDialog.class.getResource("/images/dlg/images2.png")); //$NON-NLS-1$
    }
    
    public final void setValue(Object o) {
      
      if(o != null && o instanceof ListItem)
      {
        ListItem item = (ListItem) o;
        
          // The caption shows only the file name part, while the tooltip shows the full name.
          setText(FileUtil.getFileName(item.getName()));
          setToolTipText(item.getName());
          this.setHorizontalAlignment(SwingConstants.CENTER);
          if(item.isSelected()){
              setBorder(BorderFactory.createLineBorder(
                      UIManager.getColor("Table.selectionBackground"), //$NON-NLS-1$
                      2));
          }else{
              setBorder(BorderFactory.createEmptyBorder());
          }
          
          // A flag takes precedence, so a flagged item shows the placeholder even when an icon was
          // loaded.
          if(item.isFlagged())
        	  setIcon(placeholderIcon);
          else{
        	  // A null icon usually means the thumbnail has not been loaded yet, so the dialog's
        	  // icon stands in until the update thread fills it in.
        	  if(item.getIcon() == null)
        		  setIcon(stampsTab.icon);
        	  else
        		  	setIcon(item.getIcon());
          }
          
      }
      else{
        // All four properties are cleared because one renderer component paints every cell.
        setIcon(null);
        setText(null);
        setToolTipText(null);
        setBorder(BorderFactory.createEmptyBorder());
      }        
    }
}
