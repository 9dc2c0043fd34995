/*
 * Renders fill-type list entries as readable names. The default renderer first builds the label
 * with its selection colors and focus border, and only then is the text replaced for FILL_TYPE
 * values. Entries of any other type keep the text the default renderer gave them.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.TextArtObject.FILL_TYPE;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

	/**
	 * This class is used to translate fill type enumeration values into
	 * readable text.
	 * 
	 */
	public final class FillTypeCellRenderer extends DefaultListCellRenderer
	{
	    /**
	     * Constructor
	     */
	    public FillTypeCellRenderer(TextArtControls owner)
	    {
	        super();
	    }

	    /** {@inheritDoc} */
	    @Override
	    public final Component getListCellRendererComponent(
	                                           JList mList,
	                                           Object mValue,
	                                           int mIndex,
	                                           boolean mIsSelected,
	                                           boolean mHasFocus)
	    {
	       // Calling super first keeps the standard selection highlighting and focus border, so
	       // only the text needs changing below.
	       JLabel label = (JLabel) super.getListCellRendererComponent(
	                                           mList, mValue, mIndex,
	                                           mIsSelected, mHasFocus);

	       // Null and non-enum values, such as a plain string, are returned unchanged.
	       if(!(mValue instanceof FILL_TYPE))
	       {
	          return label;
	       }

	       FILL_TYPE type = (FILL_TYPE)mValue;
	       switch(type)
	       {
			case SOLIDFILL:
				label.setText("Solid Color");
				break;
			case GRADIENTFILL:
				label.setText("Gradient Color");
				break;
			case IMAGEFILL:
				label.setText("Image");
				break;
			case TEXTUREFILL:
				label.setText("Texture");
				break;
			// A constant not listed above keeps the default text, which is the constant's toString
			// result.
			default:
				break;
	        }

	        return label;
	    }
	}
