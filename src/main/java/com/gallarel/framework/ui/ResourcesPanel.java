/*
 * Builds the side panel of the gallery dialog as a horizontal row of two parts. On the left is a
 * box holding the expand button, which is visible only while the content is collapsed. On the
 * right is a right-sliding JXCollapsiblePane that wraps a header, an optional footer, and a strip
 * of toggle buttons above an AnimatedLayerPane of cards. addButton pairs each toggle with a card
 * under the button's action command. actionPerformed tracks the selected index and fires
 * galleryChangedEvent with the old and new index, and the card pane receives that event. The
 * starting collapsed state comes from the "HidePhotoPanel" preference.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractAreaPainter.Style;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.RectanglePainter;

import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Control bar on the left side of the gallery dialog window
 */
public class ResourcesPanel extends JPanel implements ActionListener 
{
    /**
     * The property name the card pane is registered for; each selection change is sent to it as
     * (old index, new index).
     */
    public static String galleryChangedEvent = "GalleryChanged";
	private final static Logger log = Logger.getLogger(ResourcesPanel.class);
	
    public JXCollapsiblePane collapsePane;
    protected JComponent buttonBox;
	public JButton expandButton;
    public JLabel titleLabel;
    
	protected JPanel togglePanel;
	private JXPanel contentPanel;
	
	@InjectedResource(key = "ResourcesPanel.titleForeground")
	protected Color titleForeground;
	@InjectedResource(key = "ResourcesPanel.titleOver")
	protected Color titleOverColor;	
	@InjectedResource(key = "ResourcesPanel.titleFont")
	protected Font titleFont;
	@InjectedResource(key = "ResourcesPanel.gradientFill")
	protected GradientPaint gradientFill;
	@InjectedResource(key = "ResourcesPanel.useFill")
	protected boolean useFill;
	@InjectedResource(key = "ResourcesPanel.expandButtonRoundness")
	protected int expandButtonRoundness;
	@InjectedResource(key = "common.borderColor")
	protected Color borderColor;	
	@InjectedResource(key = "common.borderColorMac")
	protected Color borderColorMac;	
	public Icon expandIcon;
	protected Icon buttonIcon;
	protected JPanel buttonPanel;
	protected JComponent cardPanel;
	protected ButtonGroup buttonGroup;
	protected ComponentFactory skin;
	private int style;
	/**
	 * Label shown in the footer, may be null
	 */
	protected JLabel footerLabel;
	/**
	 * -1 means no toggle has been chosen yet; actionPerformed uses this value as the old value of
	 * the event.
	 */
	private int selectedIndex = -1;
	protected MouseInputAdapter mouseHandler;
	
	public ResourcesPanel(JLabel footerLabel, ComponentFactory skin, int style)
	{
		// Injection has to come first, because useFill, gradientFill, titleFont and the other
		// injected fields are read further down this constructor.
		ResourceInjector.get().inject(true, new Object[] { this });
		this.footerLabel = footerLabel;
		this.skin = skin;
		this.style = style;
		// Left side stuff
		mouseHandler = createMouseHandler();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Button panel (collapse state)
		expandButton = createExpandButton();
        expandButton.addMouseListener(mouseHandler);
		Box b = Box.createVerticalBox();
		b.add(expandButton);
		b.add(Box.createVerticalGlue());
		buttonBox = b;
		// Added before the collapsible pane, so in the X_AXIS layout the button box sits to its
		// left.
		add(buttonBox);
				    
		// Right side stuff
		JXPanel contentPanel = new JXPanel(new BorderLayout());
		contentPanel.setOpaque(false);
		AbstractPainter painter = skin.createBackgroundPainter();

		// With useFill set, any painter that isn't a RectanglePainter is replaced by a filled one,
		// and the gradient is stretched over it. Otherwise the skin's painter is kept as it is.
		if (useFill) 
		{
		    if (!(painter instanceof RectanglePainter))
		    {
		        painter = new RectanglePainter(null, null, 0f, Style.FILLED);
		    }
		    
		    if (painter instanceof AbstractAreaPainter) 
		    {
		        AbstractAreaPainter<?> ap = (AbstractAreaPainter<?>) painter;
		        ap.setFillPaint(gradientFill);
		        ap.setPaintStretched(true);
		    }
		}
		contentPanel.setBackgroundPainter(painter);
		this.contentPanel = contentPanel;  
		this.contentPanel.add(createHeader(), BorderLayout.NORTH);
	    JComponent footer = createFooter();
	    if (footer != null)
	    {
	        this.contentPanel.add(footer, BorderLayout.SOUTH);
	    }  
	    
	    // Center component
		this.togglePanel = new JPanel(new BorderLayout());
		this.togglePanel.setOpaque(false);
		this.buttonPanel = this.createButtonPanel();
		this.togglePanel.add(buttonPanel, BorderLayout.NORTH);	
		
		// Creation of the card panel
		buttonGroup = new ButtonGroup();
		AnimatedLayerPane cards = new AnimatedLayerPane(this);
		cards.setOpaque(false);
		cards.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        cardPanel = cards;
        
        // The cast requires AnimatedLayerPane to be a PropertyChangeListener; after this, every
        // galleryChangedEvent fired by this panel reaches the cards.
        this.addPropertyChangeListener(galleryChangedEvent, (PropertyChangeListener) cardPanel);
        
		this.togglePanel.add(cardPanel, BorderLayout.CENTER);
		this.contentPanel.add(this.togglePanel, BorderLayout.CENTER);
		
		// Collapse panel
		collapsePane = new JXCollapsiblePane(JXCollapsiblePane.Direction.RIGHT);
		final JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(contentPanel, BorderLayout.CENTER);
        wrapper.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
        collapsePane.setContentPane(wrapper);
        // This has to run after buttonBox and the content pane are set, because it changes the
        // visibility of both.
        updateCollapsedState();
        JComponent contentPane = (JComponent) collapsePane.getContentPane();
        // Opacity is cleared on the content pane and its two enclosing containers, so the painted
        // background behind them shows through.
        contentPane.setOpaque(false);
        ((JComponent) contentPane.getParent()).setOpaque(false);
        ((JComponent) ((JComponent) contentPane.getParent()).getParent()).setOpaque(false);
        collapsePane.addPropertyChangeListener("animationState", new CollapseListener(this));
        add(collapsePane);
	}
	
	protected void updateCollapsedState() {
        boolean collapsed = false;
          // A missing preference leaves the pane expanded. Otherwise parseBoolean is used, so
          // "TRUE" collapses it and any other text expands it.
          String hidePhotoPanel =  AppPreferences.save().getValue2("HidePhotoPanel");
          if (hidePhotoPanel != null)
          {
              collapsed = Boolean.parseBoolean(hidePhotoPanel);
          }
        collapsePane.setCollapsed(collapsed);
        // The expand button box is visible exactly when the content is collapsed.
        buttonBox.setVisible(collapsed);
    }
	
    protected MouseInputAdapter createMouseHandler()
    {
        return new HeaderMouseHandler(this);
    }
	
	/**
	 * Creates a panel that contains the header label part of the background
	 * gallery.
	 * 
	 * @return the header component
	 */
	protected JComponent createHeader()
	{
	    EndCapPanel header = new EndCapPanel(null, VerticalPosition.TOP);
	    header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
	    // The height is fixed at 23 pixels, and the width the layout would pick is kept.
	    header.setPreferredSize(new Dimension(header.getPreferredSize().width, 23));
	    Border b = BorderFactory.createEmptyBorder(0, 4, 0, 0);
	    // With style 4 the 4-pixel padding moves from the left edge to the right.
	    if (style == 4) b = BorderFactory.createEmptyBorder(0, 0, 0, 4);
	    header.setBorder(BorderFactory.createCompoundBorder(
	        BorderFactory.createEmptyBorder(), b));
        
        // Label inside header
        if (expandIcon == null)
        {
            // The icon is created only if none is set, so an icon assigned earlier is kept.
            expandIcon = new ChevronIcon(style);
        }
	    titleLabel = new JLabel(Messages.getString("ResourcesTitle"), expandIcon, JLabel.LEFT);
	    titleLabel.setToolTipText(Messages.getString("ResourcesTitleToolTip"));
        titleLabel.addMouseListener(mouseHandler);
        titleLabel.setFont(titleFont);
        titleLabel.setForeground(titleForeground);
        header.add(titleLabel);
	    
	    return header;
	}
	
	/**
	 * Creates a panel used as footer for the gallery.
	 * 
	 * @return the footer component or null if no footer label was set
	 *         in the constructor. 
	 */
	protected JComponent createFooter()
	{   
	    // No footer label means no footer; the constructor then leaves the SOUTH area empty.
	    if (footerLabel != null)
	    {
            EndCapPanel footer = new EndCapPanel(new BorderLayout(), VerticalPosition.BOTTOM);
            footer.setPreferredSize(new Dimension(footer.getPreferredSize().width, 18));
            footer.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(4, 4, 3, 0)));
            footer.add(footerLabel, BorderLayout.CENTER);
            return footer;
	    }
	    else
	    {
	        return null;
	    }
	}
		
	/**
	 * Button for expanding/collapsing the background selection panel.
	 * 
	 * @return a JButton that toggles the collapsible panel.
	 */
	protected JButton createExpandButton()
	{
		JButton button = skin.createButton("");
	    if (button instanceof JXButton)
	    {
	        // The glow painter is sized from the button's preferred height, read before its margin
	        // and icon are changed below.
	        int height = button.getPreferredSize().height;
	        ((JXButton) button).setBackgroundPainter(skin.createGlowPainter(height, expandButtonRoundness));
	    }
		// Under a system look and feel, only Windows gets the wider right margin, and the button
		// becomes non-opaque. Every other look and feel gets the margin.
		if (UiUtils.isSystemLookAndFeel())
	    {
	        if (UiUtils.isWindows())
	        {
	            button.setMargin(new Insets(2, 2, 2, 6));
	        }
	        button.setOpaque(false);
	    }
	    else 
	    {
	        button.setMargin(new Insets(2, 2, 2, 6));
	    }
		button.setActionCommand("expand");
		button.addActionListener(this);
		button.setFont(button.getFont().deriveFont(Font.BOLD));
		button.setToolTipText(Messages.getString("ResourcesExpandToolTip"));
		// Style 2 left-aligns the label and uses chevron style 4; any other style right-aligns it
		// and uses chevron style 2.
		ButtonLabel label = new ButtonLabel(button, Messages.getString("ResourcesExpand"), style == 2 ? JLabel.LEFT : JLabel.RIGHT);
		
		if (buttonIcon == null)
        {
            buttonIcon = new ChevronIcon(style == 2 ? 4 : 2, button);
        }

        button.setIcon(new CompositeIcon(buttonIcon, label, SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.CENTER));
		return button;
	}
	
	/**
	 * Creates the panel used to store all the buttons
	 * 
	 * @return the button panel
	 */
	protected JPanel createButtonPanel()
	{
	    // Left-aligned with zero gaps, so the toggles sit edge to edge.
	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    panel.setOpaque(false);
	    panel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
	    return panel;
	}	
	
	/**
	 * Adds a button to the left of the panel
	 * 
	 * @param c the component shown when the button is selected
	 * @param i icon for the button
	 * @param command command string of the ActionCommand
	 * @param tooltip string for the button
	 */
	public void addButton(JXPanel c, Icon i, String command, String tooltip)
	{
	    
        // A missing icon gets a 16x16 blank placeholder, so the button keeps a normal size.
        if (i == null) { i = new EmptyIcon(16, 16); }
		JToggleButton b = new JToggleButton(i);
		b.setFocusPainted(false);
		b.setMargin(new Insets(2, 4, 2, 4));
		// On Mac the insets are measured with a zero margin, and a negative margin then cancels
		// them and adds 2 pixels vertically and 4 horizontally. For example, a measured top inset
		// of 5 gives a top margin of -3.
		if (UiUtils.isMac()){
			  b.setMargin(new Insets(0,0,0,0));
              Insets insets = b.getInsets();
              b.setMargin(new Insets(-insets.top + 2, -insets.left + 4,
                                     -insets.bottom + 2, -insets.right + 4));
		}
        b.setContentAreaFilled(false);
        b.setBorderPainted(false);
        b.addMouseListener(new ButtonHoverListener(this));
		b.setToolTipText(tooltip);
		b.setActionCommand(command);
		b.addActionListener(this);
		this.buttonPanel.add(b);
		
	    // A single toggle has nothing to switch between, so the toggle and its strip stay hidden.
	    // Adding a second one shows the strip and every toggle, including the first.
	    if (this.buttonPanel.getComponentCount() <= 1)
	    {
	        b.setVisible(false);
	        buttonPanel.setVisible(false);
	    }
	    else
	    {
	        buttonPanel.setVisible(true);
	        for (Component comp : buttonPanel.getComponents())
	        {
	            comp.setVisible(true);
	        }
	    }
		
		// The group makes the toggles exclusive: selecting one deselects the others.
		this.buttonGroup.add(b);
		
		c.setVisible(false);
		// Each card starts hidden and is added under the button's command as its layout
		// constraint.
		this.cardPanel.add(c, command);
	}
	
	/**
	 * The index counts from 0 in the order the buttons were added. An index out of range makes
	 * getComponent throw ArrayIndexOutOfBoundsException.
	 */
	public void selectButton(int index)
	{
		// Force the selection here...
		AbstractButton b = (AbstractButton) this.buttonPanel.getComponent(index);
		// doClick sends the click through actionPerformed, which updates selectedIndex and fires
		// the event; the active look is then set directly.
		b.doClick();
		this.setButtonActive(b, true); 			
	}
	
	protected void setButtonActive(AbstractButton b, boolean active)
	{
		// On Windows an active button is shown by filling its content area, elsewhere by painting
		// its border.
		if (UiUtils.isWindows()) 
        {
            b.setContentAreaFilled(active);
            b.setOpaque(false);
        } 
        else 
        {
            b.setBorderPainted(active);
        }
	}
	
	public boolean isOpaque()
	{
	    // This panel always reports itself as non-opaque, so its parents paint the area underneath
	    // it.
	    return false;	    
	}
	
	public void paintComponent (Graphics g)
	{
	    super.paintComponent(g);
	    
	    // getLocationOnScreen throws IllegalComponentStateException when the component isn't
	    // showing, so the line is drawn only while the button strip is visible.
	    if (this.buttonPanel.isShowing())
		{
		    Graphics2D g2d = (Graphics2D) g;
		    g2d.setColor(UiUtils.isWindows() ? borderColor : borderColorMac);
	        Point p = this.buttonPanel.getLocationOnScreen();
	        SwingUtilities.convertPointFromScreen(p, this);	        
	        // The line sits at the strip's bottom edge, raised by 2 pixels except on Mac, and runs
	        // from x 0 to the width minus 3.
	        int offset = UiUtils.isMac() ? 0 : 2;
	        p.translate(0, this.buttonPanel.getHeight() - offset);
	        Line2D.Float line = new Line2D.Float();
	        line.setLine(0, p.y, this.getWidth() - 3, p.y);
	        g2d.draw(line);
		}
	}
	
	public void setPreferredSize(Dimension d)
	{
		// The size goes to the content panel, not to this panel, so the collapsible content is
		// what gets sized.
		this.contentPanel.setPreferredSize(d);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().contentEquals("expand"))
		{
		    // The box is hidden before toggling, and the collapse pane's own toggle action is
		    // called with no event.
		    buttonBox.setVisible(false);
            AbstractAction action = (AbstractAction) collapsePane.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION);
            action.actionPerformed(null);
		}
        else if (e.getSource() instanceof AbstractButton)
		{
		    if (selectedIndex > -1)
		    {
		        // The previous toggle loses its active look before the new index is worked out.
		        setButtonActive((AbstractButton) buttonPanel.getComponent(selectedIndex), false);
		    }

		    AbstractButton b = (AbstractButton) e.getSource();
		    // It stays -1 if the source isn't in the button strip.
		    int newIndex = -1;
		    for (int i = 0; i < buttonPanel.getComponentCount(); i++)
            {
		        AbstractButton button = (AbstractButton) buttonPanel.getComponent(i);
		        if (button.equals(b)) 
{
			newIndex = i;
			break;
		}
            }
		    // PropertyChangeSupport skips equal old and new values. So the first click on button 1
		    // fires (-1, 1), and a second click on the same button fires nothing.
		    firePropertyChange(galleryChangedEvent, selectedIndex, newIndex);
		    selectedIndex = newIndex;
		}
	}

}
