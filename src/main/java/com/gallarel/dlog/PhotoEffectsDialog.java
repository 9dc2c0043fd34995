/*
 * Shows a modal dialog where the user picks one of sixteen image effects from a grid of toggle
 * buttons and sees it on a preview of the photo model's hi-res image. When the UseEffectSlider
 * feature flag is on, an amount slider lets the user tune the effect. Each pick, slider release
 * and Apply passes the current base image, an integer effect code and an amount to
 * FilterSelector.filterImage, and the result goes into the preview panel. Apply also records the
 * effect on the ImageObject, posts an undo edit and refreshes the main window. OK and Cancel only
 * hide the dialog, after which callers read getSelectedEffect and getEffectAmount. actionPerformed
 * and stateChanged share selectedEffect, confirmed, sourceImage and the slider.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.model.filter.FilterSelector;
import com.gallarel.undo.ImageEffectEdit;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ImagePanel;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * The dialog is its own ActionListener for every button and toggle and its own ChangeListener for
 * the amount slider, so all user input reaches actionPerformed or stateChanged on this one object.
 */
public final class PhotoEffectsDialog 
    extends OverlayDialog
    implements ActionListener, ChangeListener
{
    private JButton cancelButton   = new JButton();
    private JButton okButton       = new JButton();
    protected JButton applyButton  = new JButton();
    
    /**
     * Shows either sourceImage or a filtered copy of it; the code assigns its image field directly
     * and calls repaint by hand after every change.
     */
    private ImagePanel previewPanel = new ImagePanel();
    
    /**
     * Each toggle stands for one effect; actionPerformed finds the pressed one by identity and
     * maps it to the integer code handed to FilterSelector.
     */
    private JToggleButton bwToggle              = new JToggleButton();
    private JToggleButton sepiaToggle           = new JToggleButton();
    private JToggleButton blueToggle            = new JToggleButton();
    private JToggleButton redToggle             = new JToggleButton();
    private JToggleButton brightenToggle        = new JToggleButton();
    private JToggleButton darkenToggle          = new JToggleButton();    
    private JToggleButton mirrorToggle          = new JToggleButton();
    private JToggleButton flipToggle            = new JToggleButton();    
    private JToggleButton blurToggle            = new JToggleButton();
    private JToggleButton sharpenToggle         = new JToggleButton();    
    private JToggleButton negativeToggle        = new JToggleButton();
    private JToggleButton gammaToggle           = new JToggleButton();
    private JToggleButton embossToggle          = new JToggleButton();
    private JToggleButton sketchToggle          = new JToggleButton();

    private JToggleButton impressionistToggle    = new JToggleButton();
    private JToggleButton fishEyeToggle         = new JToggleButton();

    /**
     * Holds all sixteen toggles plus noEffectRadio, so at most one of them is selected at a time.
     */
    private ButtonGroup effectGroup;
    /**
     * Never added to any panel. Selecting this hidden radio deselects whichever visible toggle was
     * on, which is how the code clears the grid.
     */
    private JRadioButton noEffectRadio   = new JRadioButton();
       
    //Effect Amount Slider
    private JSlider effectSlider = new JSlider(-10, 10, 0);

    /**
     * Base image that every preview is filtered from. It starts as photoModel.hiresImage and is
     * replaced by the filtered result on each Apply, so applied effects stack while unapplied
     * picks never do.
     */
    private BufferedImage sourceImage;
    /**
     * -1 means no effect is picked; any other value is one of the positive codes set in
     * actionPerformed.
     */
    private int selectedEffect = -1;
    /**
     * Only the OK button sets this to true. A right-click or a second press of the same toggle
     * sets it back to false.
     */
    private boolean confirmed = false;
    private ImageObject photoModel;
    private FilterSelector effectEngine;

    /**
     * Builds the whole layout first and takes the image from photoModel last, so photoModel and
     * its hiresImage must be non-null or the catch below is reached after the widgets already
     * exist.
     */
    public PhotoEffectsDialog 
        (Frame frame, ImageObject photoModel, FilterSelector effectEngine) 
    {
        super(frame);
        // Any exception is caught and printed, including an ImageIcon built from a missing
        // resource, and the constructor then returns a dialog built only up to the failing step.
        try {
            getContentPane().setLayout(new BorderLayout());
            // Because the dialog is modal, showing it blocks the caller until OK or Cancel hides
            // it, and only then is getSelectedEffect meaningful.
            setModal(true);
            setResizable(false);
            setTitle( Messages.getString("Img_Eff_Title") );
            
            Font smfont = new Font("SansSerif", Font.PLAIN, 10);
            
            HeaderPanel header= new HeaderPanel(
            	Messages.getString("photoEffectsHeaderTitle"),
            	Messages.getString("photoEffectsHeaderMsg"),
				new ImageIcon(getClass().getResource(
	                        "/images/dlg/effect-normal1.png")));
            getContentPane().add(header, BorderLayout.NORTH);


            //GUI Effects
            // Panel height without the slider is 336. With the slider it is 410, so the amount
            // panel at y 310 with height 77 fits, ending at 387.
            int effectsPanelHeight = 336;
            // Reads the flag once. It decides both the panel height here and whether the amount
            // panel and slider listener are set up further down.
            boolean useEffectSlider = FeatureFlags.getInstance().get("UseEffectSlider");
            if (useEffectSlider) 
            	effectsPanelHeight = 410;
               
            JPanel effectsPanel = new JPanel();
            effectsPanel.setBorder(
            	BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 6, 10),
                new TitledBorder(
                BorderFactory.createLineBorder(Color.lightGray, 1),
                Messages.getString("EffectsTitle"))));
                    
            effectsPanel.setPreferredSize(new Dimension(300, effectsPanelHeight));
            // With a null layout, every toggle, label and the amount panel are placed by setBounds
            // in this panel's own coordinates, so moving one means editing its Rectangle by hand.
            effectsPanel.setLayout(null);
            
            // One instance of this listener, built with a reference to this dialog, is attached as
            // a mouse listener to every effect toggle.
            DoubleClickListener2 listener = 
                new DoubleClickListener2(this);
        
            //Preview
            JPanel southPanel = new JPanel(new BorderLayout());
            southPanel.setBorder(
            	BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 0, 6, 10),
                new TitledBorder(
                BorderFactory.createLineBorder(Color.lightGray, 1),
                Messages.getString("Preview"))));
                    
            // Sizes the preview side. pack uses this preferred size together with the 300-wide
            // effects panel.
            southPanel.setPreferredSize(new Dimension(280, 290));
            
            southPanel.add(previewPanel, BorderLayout.CENTER);

            // The toggles sit on a 4 by 4 grid: x at 20, 90, 160 and 230, and y at 29, 99, 169 and
            // 239, each 48 by 42. That puts the columns 70 px apart, and each caption starts at
            // the toggle's y plus 41, here 70.
            bwToggle.setBounds(new Rectangle(20, 29, 48, 42));
            bwToggle.addActionListener(this);
            bwToggle.addMouseListener(listener);
            bwToggle.setBorderPainted(false);
            bwToggle.setContentAreaFilled(false);
            bwToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-bw1.png")));
            bwToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-bw2.png")));
            // The selected icon reuses the pressed icon, so the chosen effect keeps its pressed
            // look until the group selection moves elsewhere.
            bwToggle.setSelectedIcon(bwToggle.getPressedIcon());
            
            JLabel blackLabel = new JLabel(
            		Messages.getString("PhotoEffectsDialog.Black"));
            blackLabel.setBounds(
                    new Rectangle(20, 70, 48, 12));
            blackLabel.setHorizontalAlignment(SwingConstants.CENTER);
            blackLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            blackLabel.setFont(smfont);
            effectsPanel.add(blackLabel);

            // Second line of a two-line caption, placed 12 px below the first line at y 82 in the
            // same column.
            JLabel bwLabel = new JLabel(
            		Messages.getString("PhotoEffectsDialog.AndWhite"));
            bwLabel.setBounds(
                    new Rectangle(20, 82, 48, 12));
            bwLabel.setHorizontalAlignment(SwingConstants.CENTER);
            bwLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            bwLabel.setFont(smfont);
            effectsPanel.add(bwLabel);
            
            sepiaToggle.setBounds(new Rectangle(90,29, 48, 42));
            sepiaToggle.addActionListener(this);
            sepiaToggle.addMouseListener(listener);
            sepiaToggle.setBorderPainted(false);
            sepiaToggle.setContentAreaFilled(false);
            sepiaToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-sepia1.png")));
            sepiaToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-sepia2.png")));
            sepiaToggle.setSelectedIcon(sepiaToggle.getPressedIcon());
            
            JLabel sepiaLabel = new JLabel(
            		Messages.getString("PhotoEffectsDialog.Sepia"));
            sepiaLabel.setBounds(
                    new Rectangle(90, 70, 48, 12));
            sepiaLabel.setHorizontalAlignment(SwingConstants.CENTER);
            sepiaLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            sepiaLabel.setFont(smfont);
            effectsPanel.add(sepiaLabel);
            
            blueToggle.setBounds(new Rectangle(160, 29, 48, 42));
            blueToggle.addActionListener(this);
            blueToggle.addMouseListener(listener);
            blueToggle.setBorderPainted(false);
            blueToggle.setContentAreaFilled(false);
            blueToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-blue1.png")));
            blueToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-blue2.png")));
            blueToggle.setSelectedIcon(blueToggle.getPressedIcon());
            
            JLabel blueLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Blue"));
            blueLabel.setBounds(new Rectangle(160, 70, 48, 12));
            blueLabel.setHorizontalAlignment(SwingConstants.CENTER);
            blueLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            blueLabel.setFont(smfont);
            effectsPanel.add(blueLabel);
            
            redToggle.setBounds(new Rectangle(230,29, 48, 42));
            redToggle.addActionListener(this);
            redToggle.addMouseListener(listener);
            redToggle.setBorderPainted(false);
            redToggle.setContentAreaFilled(false);
            redToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-red1.png")));
            redToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-red2.png")));
            redToggle.setSelectedIcon(redToggle.getPressedIcon());
            
            JLabel redLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Red"));
            redLabel.setBounds(
                    new Rectangle(230, 70, 48, 12));
            redLabel.setHorizontalAlignment(SwingConstants.CENTER);
            redLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            redLabel.setFont(smfont);
            effectsPanel.add(redLabel);

            brightenToggle.setBounds(new Rectangle(20, 99, 48, 42));
            brightenToggle.addActionListener(this);
            brightenToggle.addMouseListener(listener);
            brightenToggle.setBorderPainted(false);
            brightenToggle.setContentAreaFilled(false);
            brightenToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-brighten1.png")));
            brightenToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-brighten2.png")));
            brightenToggle.setSelectedIcon(brightenToggle.getPressedIcon());
            
            JLabel brightenLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Brighten"));
            brightenLabel.setBounds(
                    new Rectangle(20, 140, 48, 12));
            brightenLabel.setHorizontalAlignment(SwingConstants.CENTER);
            brightenLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            brightenLabel.setFont(smfont);
            effectsPanel.add(brightenLabel);

            darkenToggle.setBounds(new Rectangle(90, 99, 48, 42));
            darkenToggle.setBorderPainted(false);
            darkenToggle.setContentAreaFilled(false);
            darkenToggle.addActionListener(this);
            darkenToggle.addMouseListener(listener);
            darkenToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-darken1.png")));
            darkenToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-darken2.png")));
            darkenToggle.setSelectedIcon(darkenToggle.getPressedIcon());
            
            JLabel darkenLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Darken"));
            darkenLabel.setBounds(
                    new Rectangle(90, 140, 48, 12));
            darkenLabel.setHorizontalAlignment(SwingConstants.CENTER);
            darkenLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            darkenLabel.setFont(smfont);
            effectsPanel.add(darkenLabel);
            
            mirrorToggle.setBounds(new Rectangle(160, 99, 48, 42));
            mirrorToggle.setBorderPainted(false);
            mirrorToggle.setContentAreaFilled(false);
            mirrorToggle.addActionListener(this);
            mirrorToggle.addMouseListener(listener);
            mirrorToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-mirror1.png")));
            mirrorToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-mirror2.png")));
            mirrorToggle.setSelectedIcon(mirrorToggle.getPressedIcon());
            
            JLabel mirrorLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Mirror"));
            mirrorLabel.setBounds(
                    new Rectangle(160, 140, 48, 12));
            mirrorLabel.setHorizontalAlignment(SwingConstants.CENTER);
            mirrorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            mirrorLabel.setFont(smfont);
            effectsPanel.add(mirrorLabel);
            
            flipToggle.setBounds(new Rectangle(230, 99, 48, 42));
            flipToggle.setBorderPainted(false);
            flipToggle.setContentAreaFilled(false);
            flipToggle.addActionListener(this);
            flipToggle.addMouseListener(listener);
            flipToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-flip1.png")));
            flipToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-flip2.png")));
            flipToggle.setSelectedIcon(flipToggle.getPressedIcon());
            
            JLabel flipLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Flip"));
            flipLabel.setBounds(
                    new Rectangle(230, 140, 48, 12));
            flipLabel.setHorizontalAlignment(SwingConstants.CENTER);
            flipLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            flipLabel.setFont(smfont);
            effectsPanel.add(flipLabel);
            
            blurToggle.setBounds(new Rectangle(20, 169, 48, 42));
            blurToggle.setBorderPainted(false);
            blurToggle.setContentAreaFilled(false);
            blurToggle.addActionListener(this);
            blurToggle.addMouseListener(listener);
            blurToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-blur1.png")));
            blurToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-blur2.png")));
            blurToggle.setSelectedIcon(blurToggle.getPressedIcon());
            
            JLabel blurLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Blur"));
            blurLabel.setBounds(
                    new Rectangle(20, 210, 48, 12));
            blurLabel.setHorizontalAlignment(SwingConstants.CENTER);
            blurLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            blurLabel.setFont(smfont);
            effectsPanel.add(blurLabel);
            
            sharpenToggle.setBounds(new Rectangle(90, 169, 48, 42));
            sharpenToggle.setBorderPainted(false);
            sharpenToggle.setContentAreaFilled(false);
            sharpenToggle.addActionListener(this);
            sharpenToggle.addMouseListener(listener);
            sharpenToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-sharpen1.png")));
            sharpenToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-sharpen2.png")));
            sharpenToggle.setSelectedIcon(sharpenToggle.getPressedIcon());
            
            JLabel sharpenLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Sharpen"));
            sharpenLabel.setBounds(
                    new Rectangle(90, 210, 48, 12));
            sharpenLabel.setHorizontalAlignment(SwingConstants.CENTER);
            sharpenLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            sharpenLabel.setFont(smfont);
            effectsPanel.add(sharpenLabel);
            
            negativeToggle.setBounds(new Rectangle(160, 169, 48, 42));
            negativeToggle.setBorderPainted(false);
            negativeToggle.setContentAreaFilled(false);
            negativeToggle.addActionListener(this);
            negativeToggle.addMouseListener(listener);
            negativeToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-negative1.png")));
            negativeToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-negative2.png")));
            negativeToggle.setSelectedIcon(negativeToggle.getPressedIcon());
            
            JLabel negativeLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Negative"));
            negativeLabel.setBounds(
                    new Rectangle(160, 210, 48, 12));
            negativeLabel.setHorizontalAlignment(SwingConstants.CENTER);
            negativeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            negativeLabel.setFont(smfont);
            effectsPanel.add(negativeLabel);
            
            gammaToggle.setBounds(new Rectangle(230,169, 48, 42));
            gammaToggle.setBorderPainted(false);
            gammaToggle.setContentAreaFilled(false);
            gammaToggle.addActionListener(this);
            gammaToggle.addMouseListener(listener);
            gammaToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-gamma1.png")));
            gammaToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-gamma2.png")));
            gammaToggle.setSelectedIcon(gammaToggle.getPressedIcon());
            
            JLabel gammaLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Gamma"));
            gammaLabel.setBounds(
                    new Rectangle(230, 210, 48, 12));
            gammaLabel.setHorizontalAlignment(SwingConstants.CENTER);
            gammaLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            gammaLabel.setFont(smfont);
            effectsPanel.add(gammaLabel);
            
            // Second caption line under gamma at y 222, which is 12 below the 210 row. It is 52
            // wide at x 228, so its centre is 228 + 26 = 254, the same as the column's 230 + 24.
            JLabel correctionLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Correction"));
            correctionLabel.setBounds(new Rectangle(228, 222, 52, 12));
            correctionLabel.setHorizontalAlignment(SwingConstants.CENTER);
            correctionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            correctionLabel.setFont(smfont);
            effectsPanel.add(correctionLabel);
            
            embossToggle.setBounds(new Rectangle(20, 239, 48, 42));
            embossToggle.setBorderPainted(false);
            embossToggle.setContentAreaFilled(false);
            embossToggle.addActionListener(this);
            embossToggle.addMouseListener(listener);
            embossToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-emboss1.png")));
            embossToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-emboss2.png")));
            embossToggle.setSelectedIcon(embossToggle.getPressedIcon());
            
            JLabel embossLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Emboss"));
            embossLabel.setBounds(
                    new Rectangle(20, 280, 48, 12));
            embossLabel.setHorizontalAlignment(SwingConstants.CENTER);
            embossLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            embossLabel.setFont(smfont);
            effectsPanel.add(embossLabel);
            
            sketchToggle.setBounds(new Rectangle(90, 239, 48, 42));
            sketchToggle.setBorderPainted(false);
            sketchToggle.setContentAreaFilled(false);
            sketchToggle.addActionListener(this);
            sketchToggle.addMouseListener(listener);
            sketchToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-sketch1.png")));            
            sketchToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-sketch2.png")));
            sketchToggle.setSelectedIcon(sketchToggle.getPressedIcon());
            
            JLabel sketchLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Sketch"));
            sketchLabel.setBounds(
                    new Rectangle(90, 280, 48, 12));
            sketchLabel.setHorizontalAlignment(SwingConstants.CENTER);
            sketchLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            sketchLabel.setFont(smfont);
            effectsPanel.add(sketchLabel);
            
            impressionistToggle.setBounds(new Rectangle(160, 239, 48, 42));
            impressionistToggle.setBorderPainted(false);
            impressionistToggle.setContentAreaFilled(false);
            impressionistToggle.addActionListener(this);
            impressionistToggle.addMouseListener(listener);
            impressionistToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-impressionist1.png")));            
            impressionistToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-impressionist2.png")));
            impressionistToggle.setSelectedIcon(impressionistToggle.getPressedIcon());            
            
            JLabel impressionistLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Impressionist"));
            // Made wider than the 48 px column so the longer caption fits. At 68 wide from x 150
            // its centre is 184, which matches the toggle's 160 + 24.
            impressionistLabel.setBounds(
                    new Rectangle(150, 280, 68, 12));
            impressionistLabel.setHorizontalAlignment(SwingConstants.CENTER);
            impressionistLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            impressionistLabel.setFont(smfont);
            effectsPanel.add(impressionistLabel);

            // Second caption line for the impressionist toggle, at 292, which is 12 px under its
            // first line at 280.
            JLabel paintingLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.Painting"));
            paintingLabel.setBounds(
                    new Rectangle(160, 292, 48, 12));
            paintingLabel.setHorizontalAlignment(SwingConstants.CENTER);
            paintingLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            paintingLabel.setFont(smfont);
            effectsPanel.add(paintingLabel);
            
            fishEyeToggle.setBounds(new Rectangle(230, 239, 48, 42));
            fishEyeToggle.setBorderPainted(false);
            fishEyeToggle.setContentAreaFilled(false);
            fishEyeToggle.addActionListener(this);
            fishEyeToggle.addMouseListener(listener);
            fishEyeToggle.setIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-fisheye1.png")));            
            fishEyeToggle.setPressedIcon(new ImageIcon(getClass().getResource(
                        "/images/dlg/effect-fisheye2.png")));
            fishEyeToggle.setSelectedIcon(fishEyeToggle.getPressedIcon());            
            
            JLabel fishEyeLabel = new JLabel(
                    Messages.getString("PhotoEffectsDialog.FishEye"));
            fishEyeLabel.setBounds(
                    new Rectangle(230, 280, 48, 12));
            fishEyeLabel.setHorizontalAlignment(SwingConstants.CENTER);
            fishEyeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            fishEyeLabel.setFont(smfont);
            effectsPanel.add(fishEyeLabel);
            
            // Stays null when the flag is off; the code uses it only inside the two
            // useEffectSlider branches.
            JPanel effectAmountPanel = null;
            
            if (useEffectSlider) {
            
                //Slider (Effect Amount)
                effectAmountPanel = new JPanel(new BorderLayout(0,0));
                // Spans x 12 to 288 inside the 300-wide effects panel, and y 310 to 387, which
                // needs the taller 410 panel height.
                effectAmountPanel.setBounds(
                        new Rectangle(12, 310, 276, 77));
                effectAmountPanel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1),
                        BorderFactory.createEmptyBorder(3, 2, 2, 2)));
                
                //Label
                JLabel effectAmountLabel = new JLabel(
                        Messages.getString("PhotoEffectsDialog.EffectAmmount"));
                effectAmountLabel.setBounds(new Rectangle(20, 320, 260, 14));
                effectAmountLabel.setHorizontalAlignment(SwingConstants.CENTER);
                effectAmountLabel.setVerticalAlignment(SwingConstants.BOTTOM);
                effectAmountPanel.add(effectAmountLabel, BorderLayout.NORTH);
            
                // Only the two ends get text labels. The values in between show up as tick marks
                // only.
                Hashtable<Integer, JLabel> labelTable =
                    new Hashtable<Integer, JLabel>();
                labelTable.put(new Integer(-10), 
                   new JLabel(Messages.getString("PhotoEffectsDialog.LessEffect")));
                labelTable.put(new Integer(10),  
                   new JLabel(Messages.getString("PhotoEffectsDialog.MoreEffect")));
            
                effectSlider.setBounds(new Rectangle(20, 340, 260, 45));
                effectSlider.setFocusable(false);
                effectSlider.setLabelTable(labelTable);
                // Major spacing 10 puts big ticks at -10, 0 and 10. Minor spacing 1, combined with
                // snapping, makes every reachable value a whole step from -10 to 10.
                effectSlider.setMajorTickSpacing(10);
                effectSlider.setMinorTickSpacing(1);
                effectSlider.setPaintLabels(true);
                effectSlider.setPaintTicks(true);
                effectSlider.setSnapToTicks(true);
                // Starts disabled. actionPerformed enables it only for effects that take an
                // amount.
                effectSlider.setEnabled(false);
                // The listener is registered only when the flag is on. With the flag off the
                // slider never leaves 0, so getEffectAmount returns 0 and Apply filters with
                // amount 0.
                effectSlider.addChangeListener(this);
                effectAmountPanel.add(effectSlider, BorderLayout.CENTER);
            }
    
            cancelButton.setText(Messages.getString("Cancel"));
            cancelButton.addActionListener(this);
            
            okButton.setText(Messages.getString("OK"));
            okButton.addActionListener(this);
  
            applyButton.setText(Messages.getString("Apply"));
            applyButton.addActionListener(this);
            
            // Gives OK and Cancel the same preferred size so they line up in the button row.
            UiUtils.equalizePreferredSize(
                    new JComponent[] { okButton, cancelButton});
  
            //Effects ButtonGroup
            effectGroup = new ButtonGroup();
            effectGroup.add(bwToggle);
            effectGroup.add(sepiaToggle);
            effectGroup.add(blueToggle);
            effectGroup.add(redToggle);
            effectGroup.add(brightenToggle);
            effectGroup.add(darkenToggle);
            effectGroup.add(mirrorToggle);
            effectGroup.add(flipToggle);
            effectGroup.add(blurToggle);
            effectGroup.add(sharpenToggle);
            effectGroup.add(negativeToggle);
            effectGroup.add(gammaToggle);
            effectGroup.add(embossToggle);
            effectGroup.add(sketchToggle);
            effectGroup.add(impressionistToggle);
            effectGroup.add(fishEyeToggle);    
            // Joining the group lets setSelected(true) on this hidden radio deselect every visible
            // toggle.
            effectGroup.add(noEffectRadio);
            
            effectsPanel.add(bwToggle);
            effectsPanel.add(sepiaToggle);
            effectsPanel.add(blueToggle);
            effectsPanel.add(redToggle);
            effectsPanel.add(brightenToggle);
            effectsPanel.add(darkenToggle);
            effectsPanel.add(mirrorToggle);
            effectsPanel.add(flipToggle);    
            effectsPanel.add(blurToggle);       
            effectsPanel.add(sharpenToggle);    
            effectsPanel.add(negativeToggle);    
            effectsPanel.add(gammaToggle);    
            effectsPanel.add(embossToggle);
            effectsPanel.add(sketchToggle);    
            effectsPanel.add(impressionistToggle);    
            effectsPanel.add(fishEyeToggle);    
            
            if (useEffectSlider) {
                // The amount panel goes into the null-layout effects panel at the bounds set
                // above, below the fourth row of toggles.
                effectsPanel.add(effectAmountPanel);
            }
            //Cancel, Apply & Ok Buttons
            Box buttonBox = Box.createHorizontalBox();
            buttonBox.add(Box.createGlue());
            buttonBox.add(cancelButton);
            buttonBox.add(Box.createHorizontalStrut(10));
            buttonBox.add(applyButton);
            buttonBox.add(Box.createHorizontalStrut(10));            
            buttonBox.add(okButton);
            buttonBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
              
            // Cancel, Apply and OK sit on the right after the glue, with 10 px struts between
            // them.
            southPanel.add(buttonBox, BorderLayout.SOUTH);
            
             //Complete GUI
            JPanel eastPanel = new JPanel(new BorderLayout(0, 0));
            eastPanel.add(southPanel,
                    BorderLayout.CENTER);
            // A Swing component has only one parent, so this add moves buttonBox out of
            // southPanel. The button row ends up under the preview in eastPanel.
            eastPanel.add(buttonBox, BorderLayout.SOUTH);
                        
            getContentPane().add(effectsPanel, BorderLayout.CENTER);
            getContentPane().add(eastPanel, BorderLayout.EAST);

            new DialogCloseAction(this, okButton);
            
            // Sizes the dialog from the preferred sizes set above. The image is assigned only
            // after this, so packing never depends on the photo's size.
            pack();
            
            //Assign Image from photoModel
            this.photoModel = photoModel;
            // The preview first shares the model's hiresImage object itself. The first Apply
            // replaces sourceImage with the filtered result.
            this.sourceImage = this.photoModel.hiresImage;
            this.effectEngine = effectEngine;
            previewPanel.image = this.sourceImage;
            previewPanel.imagePath = "";
            previewPanel.setCover(true);
            // Passes the source image's pixel size to the panel separately from the image itself.
            previewPanel.imageSize = 
                new Dimension(
                        this.sourceImage.getWidth(), 
                        this.sourceImage.getHeight());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the pick only after OK. For example, picking blur (2) and pressing OK returns 2,
     * while pressing Cancel returns -1. After an Apply, selectedEffect is back to -1, so pressing
     * OK straight away also returns -1 unless another toggle is picked.
     */
    public final int getSelectedEffect() {  
        return (this.confirmed) ? this.selectedEffect : -1;
    }
    
    /**
     * Reads the slider directly, giving a value from -10 to 10 whether or not the dialog was
     * confirmed.
     */
    public final int getEffectAmount() {
        return this.effectSlider.getValue();
    }
    
    //Action Listener (Buttons & Effects)
    public final void actionPerformed(ActionEvent evt) {
        // oldEffect is kept so that a second press of the already selected toggle can be detected
        // below.
        Object source = evt.getSource();
        int oldEffect = this.selectedEffect;
        // Every event disables the slider first. Only the effect branches that take an amount turn
        // it back on, so mirror, flip, negative, gamma and sketch leave it disabled.
        this.effectSlider.setEnabled(false);
                    
        // Right-click clears the selected effect
        if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            // This check runs before any source test, so when the BUTTON3_MASK bit is set, even
            // OK, Cancel and Apply only reset the selection and preview and then return.
            noEffectRadio.setSelected(true);
            this.confirmed = false;
            this.selectedEffect = -1;
            this.previewPanel.image = this.sourceImage;
            this.previewPanel.repaint();
            return;      
        }
            
        // OK and Cancel share the same path; only OK sets confirmed, which is what
        // getSelectedEffect later checks.
        if (source == okButton || source == cancelButton) {
                if (source == okButton) {  
                    this.confirmed = true;
                }
                // Drops both image references before hiding, so the preview and base image no
                // longer hold the photo once the modal call returns to the caller.
                this.previewPanel.image = null;
                this.sourceImage = null;
                this.setVisible(false);
                return;
        }
        else if (source == applyButton) {
            // With nothing picked, Apply does nothing: no filtering, no model change and no undo
            // edit.
            if (this.selectedEffect < 0) {
                return;
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  
            // Apply uses the slider's current amount, so the image it commits matches the preview
            // the user last saw after releasing the slider.
            int amount = this.effectSlider.getValue();
            
            BufferedImage unFilteredImage = this.sourceImage;
            // Filters from sourceImage and not from the current preview image, so the result
            // depends only on the base image, the effect and the amount.
            BufferedImage filteredImage = 
                FilterSelector.filterImage(
                        unFilteredImage, this.selectedEffect, amount);
            this.previewPanel.image = filteredImage;
            this.sourceImage = null;
            // The filtered result becomes the new base. Later picks preview on top of the applied
            // effect, and an Apply of sepia followed by blur, for example, stacks both.
            this.sourceImage = filteredImage;
            this.previewPanel.repaint();

            // Clears the toggle grid, since the applied effect is now part of the base image.
            noEffectRadio.setSelected(true);
            
            this.setCursor(Cursor.getDefaultCursor());
            
            // Records the effect code on the model with a fixed second argument of 0, separately
            // from the amount used for filtering.
            photoModel.addEffect(selectedEffect, 0);       
            // The undo edit is built from photoModel and posted before FilterSelector.applyFilter
            // is called on the model.
            AppLauncher.mainWindow.getUndoSupport()
                .postEdit(new ImageEffectEdit(photoModel));            
            FilterSelector.applyFilter(
                    this.photoModel, this.selectedEffect, amount);
            // Resets selection and amount so the next pick starts from nothing at 0.
            this.selectedEffect = -1;
            this.effectSlider.setValue(0);
            // Refreshes both the main window and its primary view so they show the changed model.
            AppLauncher.mainWindow.refresh();
            AppLauncher.mainWindow.getPrimaryView().refresh();
            return;
        }
        else if (source == bwToggle) {
            // Each effect branch stores a fixed integer code that is handed to FilterSelector
            // unchanged. The effects that accept an amount also enable the slider.
            this.selectedEffect = 9;
            this.effectSlider.setEnabled(true);
        }
        else if (source == sepiaToggle) {
            this.selectedEffect = 15;
            this.effectSlider.setEnabled(true);
        }
        else if (source == blueToggle) {
            this.selectedEffect = 16;
            this.effectSlider.setEnabled(true);
        }
        else if (source == redToggle) {
            this.selectedEffect = 17;
            this.effectSlider.setEnabled(true);
        }
        else if (source == brightenToggle) {
            this.selectedEffect = 5;
            this.effectSlider.setEnabled(true);
        }
        else if (source == darkenToggle) {
            this.selectedEffect = 4;
            this.effectSlider.setEnabled(true);
        }
        else if (source == mirrorToggle) {
            // Mirror, flip, negative, gamma and sketch do not enable the slider, so they are
            // always previewed and applied with whatever amount the slider holds, which is 0 after
            // a pick.
            this.selectedEffect = 12;
        }
        else if (source == flipToggle) {
            this.selectedEffect = 13;
        }
        else if (source == blurToggle) {
            this.selectedEffect = 2;
            this.effectSlider.setEnabled(true);
        }
        else if (source == sharpenToggle) {
            this.selectedEffect = 1;
            this.effectSlider.setEnabled(true);
        }
        else if (source == negativeToggle) {
            this.selectedEffect = 3;
        }
        else if (source == gammaToggle) {
            this.selectedEffect = 6;
        }
        else if (source == embossToggle) {
            this.selectedEffect = 7;
            this.effectSlider.setEnabled(true);
        }
        else if (source == sketchToggle) {
            this.selectedEffect = 8;
        }
        else if (source == impressionistToggle) {
            this.selectedEffect = 11;
            this.effectSlider.setEnabled(true);
        }
        else if (source == fishEyeToggle) {
            this.selectedEffect = 10;
            this.effectSlider.setEnabled(true);
        }

        //If Same Effect is pressed twice
        if (oldEffect == this.selectedEffect) {
            // Reached when the pressed toggle was already the selection, for example pressing blur
            // twice: 2 equals 2, so the selection drops to -1, the preview shows sourceImage again
            // and the slider is reset and disabled. A source that matches no branch also leaves
            // selectedEffect unchanged and clears the selection the same way.
            this.noEffectRadio.setSelected(true);
            this.confirmed = false;
            this.selectedEffect = -1;
            this.effectSlider.setValue(0);
            this.previewPanel.image = this.sourceImage;
            this.previewPanel.repaint();
            this.effectSlider.setEnabled(false);
        }  
        // Runs for a fresh pick only; after a clear selectedEffect is -1, so the preview keeps the
        // unfiltered base image.
        if (selectedEffect > 0) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // A new pick always starts at amount 0. If the slider was elsewhere, this setValue
            // fires a ChangeEvent, and stateChanged filters the preview once before the filtering
            // below.
            this.effectSlider.setValue(0);
            
            BufferedImage unfilteredImage = this.sourceImage;
            // Previews the new pick at amount 0 on the base image, so any earlier unapplied pick
            // does not carry over.
            BufferedImage filteredImage = 
                FilterSelector.filterImage(unfilteredImage, this.selectedEffect, 0);
            
            previewPanel.image = filteredImage;
            this.previewPanel.repaint();
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    // For the Effect Amount Slider Event
    public final void stateChanged(ChangeEvent e) {

        // Skips events while the knob is being dragged, so the filter runs once on release and not
        // for every intermediate value.
        if (this.effectSlider.getValueIsAdjusting()) {
            return;
        }
        // Each slider change filters sourceImage again from scratch. Moving to 5 and then to 3
        // gives filterImage(source, effect, 3), not 3 applied on top of 5.
        int amount = this.effectSlider.getValue();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        BufferedImage unfilteredImage = this.sourceImage;
        BufferedImage filteredImage = 
            FilterSelector.filterImage(
                    unfilteredImage, this.selectedEffect, amount);

        // Only the preview changes here. selectedEffect, sourceImage and the model stay as they
        // are until Apply.
        previewPanel.image = filteredImage;

        this.previewPanel.repaint();
        this.setCursor(Cursor.getDefaultCursor());
    }
}
