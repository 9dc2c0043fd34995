/*
 * Contract for a control that shows and edits the character formatting of page objects and tracks
 * which object is selected. Font size travels as a string and leading can only be read.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.PageObject;

import java.awt.Color;

public interface EditableProperties extends ModelCallback {

    int getAlignment();
    void setAlignment(int alignment);

    boolean isBold();

    void setBold(boolean bold);

    boolean isUnderline();

    void setUnderline(boolean underline);

    boolean isItalic();

    void setItalic(boolean italic);

    String getFontName();

    void setFontName(String name);

    String getFontSize();

    void setFontSize(String size);

    Color getColor();

    void setColor(Color color);

    float getLeading();

    void setSelected(PageObject object);

    boolean isSelected(PageObject object);
}
