package com.gallarel.framework.panels;

import com.gallarel.model.PageObject;

import java.awt.Color;

/**
 * Property accessors for an editing panel, plus the page object the edits apply to.
 */
public interface EditableProperties extends ModelCallback {

    int getOpacity();
    void setOpacity(int opacity);

    boolean isFilled();

    void setFilled(boolean filled);

    boolean isStroked();

    void setStroked(boolean stroked);

    boolean isDashed();

    void setDashed(boolean dashed);

    String getFontName();

    void setFontName(String name);

    String getText();

    void setText2(String text);

    Color getColor();

    void setColor(Color color);

    float getLeading();

    /**
     * Chooses the page object whose properties this panel shows and changes.
     */
    void setSelected(PageObject object);

    boolean isSelected(PageObject object);
}
