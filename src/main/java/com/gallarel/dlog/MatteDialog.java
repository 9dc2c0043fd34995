package com.gallarel.dlog;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.printing.PrinterBridge;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;
import com.gallarel.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The modal dialog for setting properties of a matte. The settings can also be
 * applied to all photos on the current page or in the project.
 */
public final class MatteDialog extends OverlayDialog implements ItemListener
{   
    private JPanel mainPanel = new JPanel();
    private JSlider sizeSlider = new JSlider();
    private JLabel sizeLabel = new JLabel();
    private JLabel colorLabel = new JLabel();
    private JButton colorButton = new JButton();
    private JButton changeButton = new JButton();
    private JCheckBox enableCheckBox = new JCheckBox();
    private JLabel applyAllLabel = new JLabel();
    private JCheckBox onThisPageCheckBox = new JCheckBox();
    private JCheckBox inProjectCheckBox = new JCheckBox();
    private JPanel topSeparator = new JPanel();
    private JPanel bottomSeparator = new JPanel();
    private MattePreviewPanel pagePreview;
    private JButton removeButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();    
    
    public boolean modified = false;
    /**
     * Whether or not the user enabled the checkbox. Default is true.
     */
    boolean matteEnabled = true;
    /**
     * The Matte color.
     */
    protected Color matteColor = Color.black;
    /**
     * The matte size.
     */
    protected int matteSize = 10;
    /**
     * The image that will be matte. Used for displaying the preview.
     */
    BufferedImage sourceImage;
    
    /**
     * construct a MatteDialog without a preview image.
     */
    public MatteDialog(JFrame owner)
    {
    	super(owner);        
    	// The preview must exist before initComponents, which positions and adds it. This
    	// constructor leaves sourceImage null, so the preview has no image to show.
    	pagePreview = new MattePreviewPanel(this);
        try 
        {
        	initComponents();
            pack();
        }
        catch (Exception ex) 
        {
            // A failure here is only printed, and the dialog may then open with some controls
            // missing.
            ex.printStackTrace();
        }
    }

    /**
     * construct a MatteDialog and initialize the preview image.
     */
    public MatteDialog(JFrame owner, ImageObject image)
    {
        super(owner);
        if (image.effectsModified)
        {
        	// Called before the thumbnail is read from the objects folder below, so that read
        	// happens after any save.
        	image.saveModifiedImage();
        }
        // The preview box is 125 by 118, shrunk on one side to keep the hi-res aspect. A 2000x1000
        // image gives ratio 2.0 and 125x62. A 1000x2000 image gives 0.5 and 59x118. A square image
        // takes the else branch and becomes 118x118. Without a hi-res image the full box is used.
        int w = 125;
        int h = 118;
        if (image.hiresImage != null)
        {
            double ratio = (double)image.hiresImage.getWidth() / (double)image.hiresImage.getHeight();
            if (ratio > 1.0)
            {
            	h = (int)(w / ratio);
            }
            else
            {
            	w = (int)(h * ratio);
            }
        }
        // Without a fileName property, file stays null and the preview is a plain fill.
        String name = image.getProperty("fileName");
        File file = null;
        if (name != null)
        {
            Project p = ProjectFileManager.getProject(image.getPage());
            file = new File(p.folders.getObjectsDir(), name);            
        }
        try
        {
            /**
             * Load a thumbnail of the correct size for our image, or fill the
             * preview with the background color if there is no image file.
             */
            if (file != null && file.exists())
            {
                // need to clip the image if it is cropped.
            	sourceImage = !image.cropped
            		? Thumbnails.loadImageSized(file.getAbsolutePath(), w, h)
                    : Thumbnails.loadSubImage(file.getAbsolutePath(), w, h, image.subRect);
            }
            else
            {
            	// Same size as a loaded thumbnail would be, filled with the image's background
            	// color.
            	sourceImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = sourceImage.getGraphics();
                g.setColor(image.backgroundColor);
                g.fillRect(0,0, w, h);
            }
            // if image is rotated, then go ahead and rotate the preview
            int rotation = image.getInt("rotation");
            // Rotation is bucketed into quarter turns. From -45 through 45 the preview is left as
            // is, 46 to 135 uses 21, and -135 to -46 uses 20.
            if (rotation > 45 && rotation <= 135)
            {
                sourceImage = PrinterBridge.rotateImage(sourceImage, 21);
            }
            else if (rotation < -45 && rotation >= -135)
            {
            	sourceImage = PrinterBridge.rotateImage(sourceImage, 20);
            }
            else if (rotation > 135 || rotation < -135)
            {
            	// Beyond plus or minus 135, the 21 rotation is applied twice.
            	sourceImage = PrinterBridge.rotateImage(sourceImage, 21);
            	sourceImage = PrinterBridge.rotateImage(sourceImage, 21);
            }             
            // Created only after sourceImage holds its final rotated form. Any exception above
            // skips initComponents and pack, and is reported instead.
            pagePreview = new MattePreviewPanel(this);
            initComponents();
            pack();
        }
        catch (Exception ex)
        {
            ErrorReporter.showException(ex);
        }
    }
    
    /**
     * Initializes components in the dialog box.
     */
    private void initComponents()
    {
        this.setModal(true);
        this.setTitle(Messages.getString("AppName"));
        this.getContentPane().setLayout(new BorderLayout());
        this.setResizable(false);
        HeaderPanel panel = new HeaderPanel(Messages.getString("MatDlogTitle"),
                Messages.getString("MatHeader"), new ImageIcon(this.getClass().getResource("/images/dlg/photomat.png")));
        panel.setPreferredSize(new Dimension(300, panel.getPreferredSize().height)) ;
        this.getContentPane().add(panel, BorderLayout.NORTH);
        // Null layout: every child is placed with setBounds inside the 380 by 418 preferred size,
        // so moving one control means checking its neighbours by hand.
        mainPanel.setLayout(null);
        mainPanel.setPreferredSize(new Dimension(380, 418));
        // Add size controlls
        sizeLabel.setText(Messages.getString("MatSizeLbl"));
        sizeLabel.setBounds(10, 222, 44, 16);
        sizeSlider.setOrientation(JSlider.HORIZONTAL);
        sizeSlider.setMajorTickSpacing(2);
        sizeSlider.setMinorTickSpacing(1);
        sizeSlider.setMaximum(20);
        sizeSlider.setMinimum(0);
        sizeSlider.setPaintTicks(true);
        sizeSlider.setSnapToTicks(true);
        sizeSlider.setPaintLabels(true);
        sizeSlider.setBounds(53, 217, 281, 44);
        // Set before the change listener is added, so this value neither fires onSizeChanged nor
        // enables the matte. matteSize stays 10 until setMatteSize or a slider change.
        sizeSlider.setValue(2); 
        sizeSlider.setFocusable(false);
        sizeSlider.addChangeListener(new ForwardingChangeListener(this));
        // add a color picker button that switches the color used in the dialog.
        colorLabel.setText(Messages.getString("MatColorLbl"));
        colorLabel.setBounds(10, 275, 55, 16);
        colorButton.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        // The swatch starts red while matteColor is black; setMatteColor brings them in line.
        colorButton.setBackground(Color.red);
        colorButton.setBounds(64, 273, 20, 20);
        colorButton.setForeground(Color.red);
        // With BasicButtonUI, no content-area fill and opaque set, the button paints as a flat
        // swatch of its background color.
        colorButton.setUI(new BasicButtonUI());
        colorButton.setContentAreaFilled(false);
        colorButton.setFocusable(false);
        colorButton.setOpaque(true);
        // act on color change
        colorButton.addActionListener(new ForwardingActionListener2(this));
        changeButton.setText(Messages.getString("MattePropertiesDialog.Change"));
        changeButton.setBounds(92, 271, 110, 26);
        changeButton.setFocusable(false);
        changeButton.addActionListener(new DelegatingActionListener2(this));
        
        topSeparator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        topSeparator.setBounds(10, 310, 360, 1);
        
        applyAllLabel.setText(Messages.getString("MattePropertiesDialog.ApplyToAllPhotos"));
        applyAllLabel.setBounds(15, 325, 150, 14);
        // apply to all photos on this page check box
        onThisPageCheckBox.setText(Messages.getString("MattePropertiesDialog.OnThisPage"));
        onThisPageCheckBox.setBounds(150, 322, 130, 20);
        onThisPageCheckBox.setFocusable(false);
        onThisPageCheckBox.addItemListener(this);        
        // apply to all photos in the project check box
        this.inProjectCheckBox.setText(UiUtils.formatWithArg(Messages.getString("MattePropertiesDialog.InThis"),
        		Messages.getString("Common.project")));
        inProjectCheckBox.setBounds(150, 342, 140, 20);
        inProjectCheckBox.setFocusable(false);  
        inProjectCheckBox.addItemListener(this);        
        // the small preview panel
        pagePreview.setBounds(66, 35, 247, 178);
        pagePreview.setFocusable(true);
        
        bottomSeparator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        bottomSeparator.setBounds(10, 371, 360, 1);
        // create OK, Cancel and Remove buttons
        removeButton.setBounds(10, 382, 100, 26);
        removeButton.setText(Messages.getString("Remove"));
        removeButton.setFocusable(false);
        removeButton.addActionListener(new RemoveMatsListener(this));
        cancelButton.setBounds(190, 382, 90, 26);
        cancelButton.setText(Messages.getString("Cancel"));
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new CloseDialogListener(this));
        okButton.setBounds(287, 382, 83, 26);
        okButton.setText(Messages.getString("OK"));
        okButton.setFocusable(false);
        okButton.addActionListener(new ConfirmCloseListener(this));

        enableCheckBox.setText(Messages.getString("EnableMat"));
        enableCheckBox.setBounds(10, 6, 330, 20);
        enableCheckBox.setFocusable(false);
        enableCheckBox.addActionListener(new ActionDelegate(this));

        new DialogCloseAction(this, okButton);
        mainPanel.add(colorLabel, null);
        mainPanel.add(enableCheckBox, null);
        mainPanel.add(sizeLabel, null);
        mainPanel.add(sizeSlider, null);
        mainPanel.add(pagePreview, null);
        mainPanel.add(changeButton, null);
        mainPanel.add(colorButton, null);
        mainPanel.add(topSeparator);
        mainPanel.add(applyAllLabel, null);
        mainPanel.add(onThisPageCheckBox, null);
        mainPanel.add(inProjectCheckBox, null);
        mainPanel.add(bottomSeparator);
        mainPanel.add(okButton, null);
        mainPanel.add(cancelButton, null);
        mainPanel.add(removeButton);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }
    
    /**
     * called to set the color to be used for Matte. 
     */
    public final void setMatteColor(Color color)
    {
        matteColor = color;
        colorButton.setBackground(matteColor);
        // Unlike chooseColor, this neither enables the matte nor repaints.
        colorButton.setForeground(matteColor);
    }
    /**
     * called to get the user selected Matte color. If no Matte color has been 
     * explicity set this will return the default of black.
     */
    public final Color getMatteColor()
    {
        return matteColor;
    }

    /**
     * set the size of the Matte.
     */
    public final void setMatteSize(int i)
    {
    	matteSize = i;
        // If the value differs from the slider's current one, this fires onSizeChanged, which also
        // enables the matte.
        sizeSlider.setValue(matteSize);
    }
    /**
     * return the size of the Matte.
     */
    public final int getMatteSize()
    {
        return matteSize;
    }
    /**
     * enable the Matte and select the enable checkbox; the argument is not used.
     */
    public final void enableMatte(boolean b)
    {
        // setSelected does not fire the checkbox's action listener, so updateEnabledState does not
        // run and the other controls keep their enabled state.
        matteEnabled = true;
        enableCheckBox.setSelected(true);
    }
    /**
     * return whether Matte is enabled. Matte is enabled by default.
     */
    public final boolean isMatteEnabled()
    {
        return matteEnabled;
    }
    /**
     * return true if the user checked the checkbox that applies all Matte settings 
     * to all images in the entire project.
     */
    public final boolean isInProject()
    {
        return inProjectCheckBox.isSelected();
    }
    /**
     * return true if the user checked the checkbox that applies all Matte settings 
     * to all images on the current page.
     */
    public final boolean isOnThisPage()
    {
        return onThisPageCheckBox.isSelected();
    }
    
    /**
     * convert properties dialog to an outline used for shapes.
     */
    public final void showShapeOutline(ShapeObject shape)
    {
        // Reads pagePreview's bounds, so call this after initComponents and at most once. The
        // outline panel then takes the preview's place.
        this.setTitle(Messages.getString("ShapeOutline"));
        this.enableCheckBox.setVisible(false);
        this.applyAllLabel.setVisible(false);
        this.onThisPageCheckBox.setVisible(false);
        this.inProjectCheckBox.setVisible(false);
        this.removeButton.setVisible(false);
        this.topSeparator.setVisible(false);
        ShapeOutlinePanel outlinePanel = new ShapeOutlinePanel(this, shape);
        outlinePanel.setBounds(this.pagePreview.getBounds());
        this.mainPanel.remove(this.pagePreview);
        this.mainPanel.add(outlinePanel, null);
    }

    /**
     * update matte size when slider adjusts.
     */
    public final void onSizeChanged(ChangeEvent e)
    {
        JSlider slider = (JSlider)e.getSource();
        // Only the value at release is taken, so dragging does not repaint on each step. Any
        // settled size change turns the matte on.
        if (!slider.getValueIsAdjusting())
        {
            enableMatte(true);
            matteSize = slider.getValue();
            repaint();
        }
    }
    /**
     * show the color chooser and update the user's choice if they selected a color.
     */
    final void chooseColor()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PaintChooserDialog colorDialog = new PaintChooserDialog(this, 
        		Messages.getString("MatColorTitle"), matteColor, null);
        // The wait cursor covers only the chooser's construction. It is reset before setVisible
        // because the modal chooser blocks there until closed.
        this.setCursor(Cursor.getDefaultCursor());
        colorDialog.setVisible(true);

        // Null means the chooser was dismissed; color and enabled state are then left unchanged.
        Color c = colorDialog.getColor();
        if (c != null)
        {
            enableMatte(true);
            colorButton.setBackground(c);
            colorButton.setForeground(c);
            matteColor = c;
            repaint();
        }
    }
    
    /**
     * enable or disable the matte controls according to the enable checkbox.
     */
    final void updateEnabledState()
    {
        // The checkbox is the source of truth. The apply-to-all boxes are disabled with the rest,
        // so they cannot be ticked while the matte is off.
        matteEnabled = this.enableCheckBox.isSelected();
        sizeSlider.setEnabled(matteEnabled);
        colorButton.setEnabled(matteEnabled);
        changeButton.setEnabled(matteEnabled);
        onThisPageCheckBox.setEnabled(matteEnabled);
        inProjectCheckBox.setEnabled(matteEnabled);
        pagePreview.repaint();
    }
    
	// implement ItemListener --------------------------------------------------------
	
	public final void itemStateChanged(ItemEvent e)
	{
	    /**
	     * Matte are not undoable, so perform warning suppression tests if the user
	     * applies the properties to more than this picture.
	     */
	    if (e.getSource() == this.onThisPageCheckBox 
	            || e.getSource() == this.inProjectCheckBox)
		{
			// Only ticking a box prompts; unticking never does.
			if (((JCheckBox)e.getSource()).isSelected())
	            {
					MessageDialog warning = new MessageDialog(this, 
		            		Messages.getString("matteNotUndoable"), "matteApplyToAllNotUndoable");
	                // Unless the warning reports confirmed, the tick is undone. The resulting
	                // deselect event fails the isSelected test above, so this does not recurse.
	                if (!warning.confirmed)
	                {
	                ((JCheckBox)e.getSource()).setSelected(false);
	                }
	            }
		 } // end of outer if
		
	} // end of itemStateChanged method	
}
