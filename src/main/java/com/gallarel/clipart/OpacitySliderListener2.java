/*
 * Mirrors the background opacity slider into the panel's text field and, once the drag ends,
 * stores the new opacity on the current item's background object. An undo edit holding the old
 * value is posted before the property changes, then the page strip and main window are redrawn.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.StoryItem;
import com.gallarel.undo.OpacityEdit;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OpacitySliderListener2 implements ChangeListener {
    /** The BackgroundPanel */
    private BackgroundPanel dialog;
    OpacitySliderListener2(BackgroundPanel d){
        dialog=d;
    }

    /**
     * Invoked when the Slider has been changed
     * @param event the ChangeEvent
     */
    public final void stateChanged(ChangeEvent event){
        // While the panel's updatingOpacity flag is set, slider changes are ignored entirely, even
        // the text field update.
        if(dialog.updatingOpacity)
            return;

        JSlider slider=(JSlider)event.getSource();
        int value=slider.getValue();
        dialog.opacityField.setText(String.valueOf(value));

        if(!slider.getValueIsAdjusting()){
            StoryItem l=AppLauncher.mainWindow.getPrimaryView().getCurrentItem();
            BackgroundObject obj=l.getBackgroundObject();
            // Slider values are percentages, so 50 becomes 0.5f.
            float v=(float)value/100;
            if((obj!=null)&&(v!=obj.opacity)){
                //undo support
                float old_v=(float)obj.getDouble("imageopacity");
                // With no stored imageopacity property, the undo value is taken as 1, fully
                // opaque.
                if(obj.getProperty("imageopacity")==null){
                    old_v=1;
                }
                AppLauncher.mainWindow.getUndoSupport().postEdit(
                    new OpacityEdit(obj,old_v));

                obj.setDouble("imageopacity",v);
                obj.setSelected(false);
                if(l instanceof Page){
                    ((Page)l).changed=true;
                }
                AppLauncher.mainWindow.getPageStrip().refresh();
                AppLauncher.mainWindow.refresh();
            }
        }
    }
}
