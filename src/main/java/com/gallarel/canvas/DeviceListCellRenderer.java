/*
 * Shows each burner device in a list as a single text line, handling two device types; any other
 * value, including null, gives an empty cell. Background and foreground come from the look and
 * feel's List colors according to the selection state, and the same renderer instance is returned
 * for every cell.
 */
package com.gallarel.canvas;

import com.rocketdivision.jstarburn.DeviceInfo;
import com.gallarel.util.BurnerDevice;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/** Draw the list of burner devices by extracting the name of the device
 *  and displaying it with its ID.
 **/
@SuppressWarnings("serial" )
public final class DeviceListCellRenderer extends DefaultListCellRenderer {
    
    public final Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus
    ) {
        
        if (value instanceof DeviceInfo 
            || value instanceof BurnerDevice) {            
                       
            if (value instanceof DeviceInfo) {          
                DeviceInfo info = (DeviceInfo) value;
                String devName = info.getDeviceName();
                // drop the first four characters of the device name
                devName = devName.substring(4);
                String devID = info.getProductId();
                setText(devName + " " + devID);
            } else {
                BurnerDevice info = (BurnerDevice) value;
                // Shown as the interconnect location in parentheses, then the product name.
                String devID = info.getInterconnectLocation();
                String devName = info.getProductName();
                setText("(" + devID + ") " + devName);
            }
           
        } else {
            setText("");
        }
        
        // Colors come from UIManager rather than from the list itself, and the focus state is not
        // used.
        if (isSelected) {
            setBackground(UIManager.getColor("List.selectionBackground"));
            setForeground(UIManager.getColor("List.selectionForeground"));
        } else {
            setBackground(UIManager.getColor("List.background"));
            setForeground(UIManager.getColor("List.foreground"));
        }
        return this;
    }
    
}
