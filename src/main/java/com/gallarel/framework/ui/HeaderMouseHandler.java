package com.gallarel.framework.ui;

import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.event.MouseInputAdapter;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Mouse handler of the resources panel header: the title highlights while the mouse is over it,
 * and a click on the title collapses or expands the panel.
 */
public class HeaderMouseHandler extends MouseInputAdapter {
    private ResourcesPanel panel;

    public HeaderMouseHandler(ResourcesPanel panel) {
        super();
        this.panel = panel;
    }

    private void setHovered(boolean hovered) {
        panel.titleLabel.setForeground(hovered ? panel.titleOverColor : panel.titleForeground);
        if (panel.expandIcon instanceof ChevronIcon) {
            ((ChevronIcon) panel.expandIcon).setHovered(hovered);
        }
        panel.titleLabel.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (e.getSource() == panel.titleLabel) {
            setHovered(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() == panel.titleLabel) {
            setHovered(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The expand button handles its own clicks through its action.
        if (e.getSource() == panel.titleLabel) {
            AbstractAction toggle = (AbstractAction) panel.collapsePane.getActionMap()
                .get(JXCollapsiblePane.TOGGLE_ACTION);
            toggle.actionPerformed(null);
        }
    }
}
