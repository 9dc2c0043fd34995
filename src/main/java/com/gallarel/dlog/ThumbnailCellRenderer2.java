package com.gallarel.dlog;

import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a list item in a table cell with its icon and file name.
 */
final class ThumbnailCellRenderer2 extends DefaultTableCellRenderer {

    // Instance fields
    private StampChooserDialog owner;

    /**
     * Creates a cell render, specifying the owner dialog.
     * <p>
     * @param owner
     */
    ThumbnailCellRenderer2(StampChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {

        // The instanceof test also rejects null. Anything but a ListItem gets no icon.
        if (value == null || !(value instanceof ListItem)) {
            setIcon(null);
            setText("");
            return;
        }

        // Get the item hosting rendered icon
        ListItem item = (ListItem) value;

        // Show the file name without folder or extension
        String name = FileUtil.getFileName(item.getName());
        name = FileUtil.removeExtension(name);

        // The renderer is shared across cells and reconfigured on every call, so alignment is set
        // each time.
        setHorizontalAlignment(SwingConstants.LEFT);
        setText(name);

        // Use the specific icon for the list item, or the dialog's default
        if (item.getIcon() == null) {
            // Items without their own icon show the owner's default icon instead.
            setIcon(owner.getDefaultIcon());
        } else {
            setIcon(item.getIcon());
        }
    }
}
