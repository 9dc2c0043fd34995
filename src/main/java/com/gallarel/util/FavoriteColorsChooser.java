package com.gallarel.util;

import com.gallarel.dlog.PaintChooserDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.basic.BasicButtonUI;

import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

/** A custom JColorChooser tab component to show a custom color box and store 
 * favorites
 * 
 */

public final class FavoriteColorsChooser extends AbstractColorChooserPanel implements ActionListener, MouseListener {
	
	private PaintChooserDialog paintListener;
	
	/** Constructs the chooser panel
	 * 
	 * @param paintListener The listener for notifying about favorite choices
	 */
	public FavoriteColorsChooser(PaintChooserDialog paintListener) {
		this.paintListener = paintListener;
		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.colorchooser.AbstractColorChooserPanel#buildChooser()
	 */
	@Override
	protected final void buildChooser() {
		setLayout(new BorderLayout(0, 30));
		/* Construct favorites label */
		JLabel favoriteLabel = new JLabel(Messages.getString("FavoriteColorsMsg"));
		/* Construct favorites box */
		JPanel colorBox = new JPanel();
		// Zero rows lets rows grow as needed with ten buttons per row, so 25 favorites fill three
		// rows.
		colorBox.setLayout(new GridLayout(0, 10, 3, 3));
		/* Fill favorites by adding buttons painted with each favorite */
		if (AppPreferences.save()!=null) {
			String[] favorites = AppPreferences.save().getList("FavoriteColors");
			Border buttonBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
			Dimension buttonSize = new Dimension(30, 30);
			BasicButtonUI bui = new BasicButtonUI();
			if (favorites != null) {
				for (int i=0; i<favorites.length; i++) {
					// add the button and choose the color
					JXButton button = new JXButton();
					MattePainter bg, fg;
					// A "~" marks a stored gradient; any other entry must parse as an int RGB
					// value, or parseInt throws.
					if (favorites[i].contains("~")) {
						bg = new MattePainter(UiUtils.parseGradient(favorites[i]));
						// Only the painted face is scaled to the 30x30 button. The background
						// keeps the unscaled gradient, and that is what getButtonPaint returns.
						fg = new MattePainter(UiUtils.scaleGradient(UiUtils.parseGradient(favorites[i]), new Rectangle(buttonSize)));
						button.setToolTipText(Messages.getString("CustomGradient"));
					} else {
						// Entries come from Color.getRGB(), which includes alpha, so opaque colors
						// are stored as negative ints.
						Color c = new Color(Integer.parseInt(favorites[i]), true);
						bg = new MattePainter(c);
						fg = new MattePainter(c);
						button.setToolTipText(c.getRed() + ", "
											+ c.getGreen() + ", "
											+ c.getBlue());
					}
					button.setUI(bui);
					button.setBorder(buttonBorder);
					// getButtonPaint relies on this layout, where the first painter is a
					// MattePainter holding the favorite's paint.
					button.setBackgroundPainter(new CompoundPainter(new Painter[]{bg}));
					button.setForegroundPainter(new CompoundPainter(new Painter[]{fg}));
					button.setPreferredSize(buttonSize);
					button.setContentAreaFilled(false);
					button.setFocusable(false);
					button.setOpaque(true);
					button.setMargin(new Insets(0,0,0,0)); 
					button.addActionListener(this);
					button.addMouseListener(this);
					colorBox.add(button);
				}
			}
		}
		add(favoriteLabel, BorderLayout.NORTH);
		add(colorBox, BorderLayout.CENTER);
	}
	
	/** Adds a color/gradient to the existing favorites, 
	 * copies whole list and adds paint to beginning of list,
	 * growing the list while it holds fewer than 40 entries
	 * Exits without setting preference if paint is already in list
	 * Valid paint types are Color, MultipleGradientPaint (gradients)...
	 * @param paint Paint or Gradient to add to favorites
	 */
	public final void addFavorite(Paint paint) {
		String[] favorites = AppPreferences.save().getList("FavoriteColors");
		String paintString = null;
		if (paint instanceof Color) {
			paintString = String.valueOf(((Color)paint).getRGB());
		} else if (paint instanceof MultipleGradientPaint) {
			paintString = UiUtils.gradientToString((MultipleGradientPaint)paint);
		} else {
			return;
		}
		
		// With no stored list, the new paint becomes the only entry.
		if (favorites == null) {
			favorites = new String[1];
		} else {
			// Duplicates are found by exact string match, so the list keeps its order.
			if (Arrays.asList(favorites).contains(paintString)) return;
			// Below 40 the list grows by one. At 40 it is not copied, and the shift below drops
			// the last entry: with 40 entries the old index 39 is lost.
			if (favorites.length < 40) {
				String[] copy = new String[favorites.length + 1];
				for (int i = favorites.length-1; i >= 0; i--) {
					copy[i] = favorites[i];
				}
				favorites = copy;
			}
			// Shifting from the end moves each entry before its slot is overwritten, freeing index
			// 0.
			for (int i = favorites.length-1; i > 0; i--) favorites[i] = favorites[i-1];
		}
		favorites[0] = paintString;
		AppPreferences.save().setList("FavoriteColors",favorites);
		refresh();
	}
	
	/** Called when a palette button is clicked to select its paint,
	 * or when a delete menu item is chosen to remove a favorite
	 */
	public final void actionPerformed(ActionEvent ace) {
		//check jbuttons and delete menu items only
		if (ace.getSource() instanceof JXButton) {
			Paint paint = getButtonPaint((JXButton)ace.getSource());
			if (paint instanceof MultipleGradientPaint) {
				//re-set/re-validate chooser color for possible changes to it
				this.getColorSelectionModel().setSelectedColor( ((MultipleGradientPaint)paint).getColors()[0] );
				paintListener.setPaint(paint);
			} else if (paint instanceof Color) {
				this.getColorSelectionModel().setSelectedColor( (Color) paint );
			}
		} else if (ace.getSource() instanceof JMenuItem) {
			String deleteId = ((JMenuItem)ace.getSource()).getActionCommand();
			if (deleteId == null) return;
			String[] favorites = AppPreferences.save().getList("FavoriteColors");
			if (favorites == null) return;
			int deleteIndex = -1;
			String[] copy = new String[favorites.length-1];
			int cindex = 0;
			for (int i=0; i<favorites.length; i++) {
				// Only the first matching entry is removed.
				if (deleteIndex == -1 && favorites[i].contentEquals(deleteId)) {
					deleteIndex = i;
				} else if (cindex < copy.length) {
					copy[cindex++] = favorites[i];
				}
			}
			System.out.println("Deleting: " + deleteId + ", at index: " + deleteIndex);
			if (deleteIndex != -1) {
				// Removing the last favorite deletes the preference key instead of storing an
				// empty list.
				if (copy.length == 0) AppPreferences.save().removeValue("FavoriteColors");
				else AppPreferences.save().setList("FavoriteColors",copy);
			}
			refresh();
		}
	}
	
	/** Gets the MattePainter and returns the FillPaint
	 * @param button The button to get paint for
	 * @return painter.getFillPaint() The paint (Color, Gradient, etc)
	 */
	private static Paint getButtonPaint(JXButton button) {
		CompoundPainter backgroundPainter = (CompoundPainter) button.getBackgroundPainter();
		MattePainter painter = (MattePainter)backgroundPainter.getPainters()[0];
		return painter.getFillPaint();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed(MouseEvent me) {
		//check if right-button or MAC OS-click and cntrl
		if (me.isPopupTrigger() || me.getModifiers()==InputEvent.BUTTON3_MASK) {
			JPopupMenu popup = new JPopupMenu();
			Paint buttonColor = getButtonPaint((JXButton)me.getSource());
			String buttonName = ((JXButton)me.getSource()).getToolTipText();
			JMenuItem deleteItem;
			// For paints other than Color or gradient the command stays null, and actionPerformed
			// ignores null commands.
			String deleteActionId = null;
			if (buttonColor instanceof Color) {
				// The command uses the same string form as the stored list, so the delete can
				// match it exactly.
				deleteActionId = String.valueOf(((Color)buttonColor).getRGB());
			} else if (buttonColor instanceof MultipleGradientPaint) {
				deleteActionId = UiUtils.gradientToString((MultipleGradientPaint) buttonColor);
			} 
			// The tooltip text names the entry: an RGB triple or the gradient label.
			deleteItem = new JMenuItem("Delete [" + buttonName + "]");
			deleteItem.setActionCommand(deleteActionId);
			deleteItem.addActionListener(this);
			popup.add(deleteItem);
			// Get where the mouse click happened
			Point p = me.getPoint();
			// display the popup
			popup.show(me.getComponent(),p.x,p.y);
		}
	}
	
	public final void mouseClicked(MouseEvent me) {}
	
	public final void mouseReleased(MouseEvent me) {}
	
	public final void mouseEntered(MouseEvent me) {}
	
	public final void mouseExited(MouseEvent me) {}
	
	/**
	 * Rebuilds the whole panel from the stored preferences; validate lays out the new buttons.
	 */
	private void refresh() {
		this.removeAll();
		this.buildChooser();
		this.validate();
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.colorchooser.AbstractColorChooserPanel#getDisplayName()
	 */
	@Override
	public final String getDisplayName() {
		return Messages.getString("Favorites");
	}

	/* (non-Javadoc)
	 * @see javax.swing.colorchooser.AbstractColorChooserPanel#getLargeDisplayIcon()
	 */
	@Override
	public final Icon getLargeDisplayIcon() {
	// no icon
	return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.colorchooser.AbstractColorChooserPanel#getSmallDisplayIcon()
	 */
	@Override
	public final Icon getSmallDisplayIcon() {
	// no icon
	return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.colorchooser.AbstractColorChooserPanel#updateChooser()
	 */
	@Override
	public final void updateChooser() {
	// not used
	}
	
}
