/*
 * Table cell renderer that shows a ListItem as its file name with path and extension stripped,
 * left-aligned, with the item's own icon or, when that is null, the owner dialog's default icon.
 * Any other value, null included, goes to the default renderer with the icon cleared, so no icon
 * lingers from an earlier cell.
 */
package com.gallarel.dlog;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;

final class IconCellRenderer extends DefaultTableCellRenderer {
  private EmbellishmentsDialog owner;

  private IconCellRenderer(EmbellishmentsDialog owner, byte tag) {
      this.owner = owner;
  }

  public final void setValue(Object value) {
    String label;
    if ((value != null) && value instanceof ListItem) {
      ListItem r = (ListItem) value;
      String fileName = r.getName();
      label = FileUtil.removeExtension(FileUtil.getFileName(fileName));

      this.setHorizontalAlignment(SwingConstants.LEFT);
      this.setText(label);

      if (r.getIcon() == null) {
        this.setIcon(owner.getDefaultIcon());
      } else {
        this.setIcon(r.getIcon());
      }
    } else {
      super.setValue(value);
      this.setIcon(null);
    }
  }

  IconCellRenderer(EmbellishmentsDialog owner) {
    this(owner, (byte) 0);
  }
}
