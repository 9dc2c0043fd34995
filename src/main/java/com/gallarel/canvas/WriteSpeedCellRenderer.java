package com.gallarel.canvas;

import com.rocketdivision.jstarburn.JStarBurnBurnerGrabber;
import com.rocketdivision.jstarburn.JStarBurnException;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.OpticalDrives;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * This class is the custom renderer for a list of write speeds.
 * 
 */

// Class declaration
public final class WriteSpeedCellRenderer extends DefaultListCellRenderer
{
	// Instance field
	private JStarBurnBurnerGrabber burner;

	/**
	 * Setter for <code>this.burner</code>.
	 * 
	 * @param burner
	 *            JStarBurnBurnerGrabber to be set
	 */
	public final void setBurner(JStarBurnBurnerGrabber burner)
	{
		this.burner = burner;
	}

	/**
	 * Return a component that has been configured to display the specified
	 * value.
	 * 
	 * @param menu
	 *            Jlist that is rendered
	 * @param value
	 *            Value to be rendered
	 * @param index
	 *            Cell index of current cell
	 * @param isSelected
	 *            <code>true</code> if this cell is selected
	 * @param cellHasFocus
	 *            <code>true</code> if this cell has focus
	 * 
	 * @return Component that renders this value
	 */
	public final Component getListCellRendererComponent(final JList menu,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus)
	{
		// Set the text
		if (value instanceof Integer || value instanceof ArrayList)
		{
			if (value instanceof Integer)
			{
				int intval = ((Integer) value).intValue();
				// A speed of zero is shown as "No media" without consulting the burner.
				if (intval == 0)
				{
					setText("No media");
				}
				else
				{
					try
					{
						// Needs setBurner to have been called first; on JStarBurnException the
						// error is shown and only the speed in Kb/s is displayed.
						int spdx = OpticalDrives.toSpeedMultiple(
								this.burner, intval);
					
						setText(spdx + "X (" + intval + " Kb/s)");
					} catch (JStarBurnException e) {
						setText(intval + " Kb/s");
						ErrorReporter.showException(e);
					}
				}
			}
			else if (value instanceof ArrayList)
			{
				// An empty list means the disc is not blank; otherwise entry 0 is the speed in
				// Kb/s and entry 1 the label.
				@SuppressWarnings("unchecked") ArrayList<String> listValue = (ArrayList<String>) value;

				if (listValue.isEmpty())
				{
					setText("Disc not blank");
				}
				else
				{
					if (listValue.get(0).contentEquals("0"))
					{
						setText("No media");
					}
					else
					{
						// Needs at least two entries whenever the first is not "0".
						setText(listValue.get(1) + " (" + listValue.get(0)
								+ " Kb/s)");
					}
				}
			}
		}
		else
		{
			// Null and any other type render as blank text.
			setText("");
		}

		// Set the background color
		setBackground(isSelected ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("List.background"));
		// Set the foreground color
		setForeground(isSelected ? UIManager.getColor("List.selectionForeground") : UIManager.getColor("List.foreground"));

		return this;
	}
}
