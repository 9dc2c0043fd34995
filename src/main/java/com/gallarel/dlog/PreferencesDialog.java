/*
 * Builds a fixed-size, six-tab preferences dialog covering font, captions, shadow, grid and
 * rulers, thumbnail cache, and message reset. The constructor seeds its controls from
 * AppPreferences strings, the open project's ruler attributes and static PageCanvas settings.
 * Helper listener objects, each handed this dialog, send control events back into methods here
 * such as updateFontStyle, blurChanged, opacityChanged and pickShadowColor, which keep the sample
 * text and the preview's Shadow model in step with the controls. Fields like shadowColor,
 * fontColor, shadowOffset, blurValue and opacityValue are the state shared by those callbacks and
 * the save code. savePreferences, with saveShadowSettings, writes every tab back to preferences,
 * PageCanvas statics, the project, the rulers and Thumbnails. It relies on the constructor having
 * finished, because it reads controls that the constructor and its build helpers create.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicButtonUI;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.model.Project;
import com.gallarel.model.Shadow;
import com.gallarel.model.TextObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.canvas.Thumbnails;

/**
 * Acts as ActionListener for the cache tab's Browse and Clear buttons and as ItemListener for its
 * use-cache check box; every other control gets a separate listener object that holds this dialog.
 */
public class PreferencesDialog extends OverlayDialog implements ActionListener, ItemListener {
    /**
     * Shadow offset in preview pixels. The constructor always replaces the (10,10) start with the
     * stored offsetx/offsety values, or with 3 and 4, and saveShadowSettings adds it to the drag
     * position when computing the saved offset.
     */
    Point shadowOffset=new Point(10,10);
    private JPanel contentPanel = new JPanel();
    private JPanel fontPanel = new JPanel();
    private JPanel gridPanel = new JPanel();
    protected JPanel shadowPanel = new JPanel();
    private JPanel captionsPanel = new JPanel();
    private JPanel resetPanel = new JPanel();    
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    /**
     * Swatch button that shows the current shadow color.
     */
    JButton shadowColorButton=new JButton();
    JTabbedPane tabs;
    private Box buttonColumn;
    private Box buttonRow;
    private BorderLayout layout = new BorderLayout();
    private Border paddingBorder;
    private JCheckBox showGridCheck = new JCheckBox();
    private JCheckBox snapCheck = new JCheckBox();
    /**
     * Grid spacing control limited to 10 to 72, seeded from PageCanvas.gridSpacing and copied back
     * to it on save.
     */
    JSlider gridSizeSlider=new JSlider();
    /**
     * Shadow kept for the shadow tab; created near the end of the constructor and afterwards
     * updated by blurChanged, opacityChanged and pickShadowColor.
     */
    Shadow shadowModel;

    JComboBox fontCombo;
    private JLabel fontLabel = new JLabel();
    private JLabel sizeLabel = new JLabel();
    JComboBox sizeCombo;
    JCheckBox boldCheck = new JCheckBox();
    JCheckBox italicCheck = new JCheckBox();
    private JCheckBox underlineCheck = new JCheckBox();
    private JRadioButton leftAlignRadio = new JRadioButton();
    private JRadioButton centerAlignRadio = new JRadioButton();
    private JRadioButton rightAlignRadio = new JRadioButton();
    private JLabel styleLabel = new JLabel();
    private ButtonGroup alignGroup = new ButtonGroup();
    private JLabel alignLabel = new JLabel();
    private JLabel colorLabel = new JLabel();
    JLabel colorPalette;
    private JButton moreColorsButton = new JButton();
    /**
     * Preview of the default text style; it receives font style, alignment and color from the
     * font-tab controls, and its highlighted flag carries the underline choice.
     */
    HighlightLabel sampleText=new HighlightLabel(this);
    private Border sampleBorder;
    /**
     * Last result of the shadow color chooser; null when the chooser returned no color.
     */
    Color pickedColor;
    /**
     * Current shadow color, loaded from the stored shadow value or set to black, and saved through
     * getRGB for each checked object type.
     */
    Color shadowColor;
    /**
     * While the constructor runs this holds the stored blur slider value (2 to 20); afterwards it
     * holds slider/100, the fraction handed to the Shadow model, so slider 11 gives 0.11.
     */
    private float blurValue;
    /**
     * Same two phases as blurValue: a 0 to 100 percentage during setup, then slider/100, so 75
     * becomes 0.75 opacity.
     */
    private float opacityValue;
    private JLabel  cacheSizeValueLabel;
    private JTextField cacheDirField;
    private JCheckBox useCacheCheck;
    private JButton browseButton;
    private JButton clearCacheButton;
    private JLabel cacheSizeLabel;
    /**
     * List of JCheckBox entries, one per stored message key whose value is true; built in
     * buildResetPanel and read back in savePreferences.
     */
    JList messageList;

    /**
     * Fraction used when no shadowopacity preference exists; multiplied by 100 to become a slider
     * value. Filled by the resource injection at the top of the constructor, so it is 0 before
     * that call.
     */
    @InjectedResource(key="Preferences.shadow.opacity")
     float defaultOpacity;
    /**
     * Blur fallback in the same form as defaultOpacity; a value of 0.05 would start the blur
     * slider at 5.
     */
    @InjectedResource(key="Preferences.shadow.blur")
     float defaultBlur;

    /**
     * Default text color, starting at TextObject.defaultColor and replaced by the stored fontColor
     * integer or by the color chooser.
     */
    Color fontColor=TextObject.defaultColor;
    public boolean accepted=false;
    /**
     * Four rows of twelve packed 24-bit RGB integers, each usable with new Color(int).
     */
    final int[][] paletteColors={{16777215, 15132390, 13421772, 11776947, 10066329, 8947848, 7829367, 6710886, 5000268, 3355443,
            1644825, 0},
            {16737996, 16738047, 16711808, 16711935, 8388672, 8388736, 128, 4194432, 255, 8388863, 6711039, 13395711},
            {6737151, 6750207, 33023, 65535, 16512, 32896, 32768, 32832, 65280, 65408, 6750054, 6750156},
            {13434726, 16777062, 8453888, 16776960, 4227072, 8421376, 8388608, 8404992, 16711680, 16744448, 16737894,
            16764006}};

    /**
     * Builds all six tabs in one pass. Each setting is read from its stored string and falls back
     * to a built-in default when the preferences object or the value is missing. On the
     * absolute-layout tabs some controls are positioned from another control's bounds, so the
     * order of those setBounds calls matters.
     */
    public PreferencesDialog(Frame parent, String title, boolean modal) {

        super(parent, title, true);

        // Must run before the shadow defaults below read defaultBlur and defaultOpacity.
        ResourceInjector.get().inject(this);
        // Any exception thrown while building is printed and swallowed, so a failure leaves the
        // dialog without every component that would have been added after that point; the tabs
        // themselves are only attached near the end.
        try {
                buttonColumn=Box.createVerticalBox();
                buttonRow=Box.createHorizontalBox();
                Component verticalStrut=Box.createVerticalStrut(8);
                Component stretch=Box.createHorizontalGlue();
                Component hstrut=Box.createHorizontalStrut(8);
                Component hstrut2=Box.createHorizontalStrut(10);
                
                // 10-pixel padding used around the tab pane.
                paddingBorder=BorderFactory.createEmptyBorder(10,10,10,10);
                sampleBorder=BorderFactory.createLineBorder(Color.gray, 1);
                // Raised bevel in look-and-feel colors with an empty title, used as the shadow
                // preview's border.
                previewBorder=new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                        UIManager.getColor("controlHighlight" ),
                        UIManager.getColor("controlLtHighlight"),
                        UIManager.getColor("controlShadow"),
                        UIManager.getColor("controlDkShadow")),"");
                // Fixed 485 by 510 size. The font, shadow, captions and reset tabs use null
                // layouts with hard-coded bounds, so the dialog is not resizable.
                this.setSize(485,510);             
                this.setResizable(false);
                
                cancelButton.setText(Messages.getString("Cancel"));
                cancelButton.setFocusable(false);
                cancelButton.addActionListener(new DialogHideListener(this));
                okButton.setText(Messages.getString("OK"));
                okButton.setFocusable(false);
                okButton.addActionListener(new ConfirmActionListener2(this));
                new DialogCloseAction(this,okButton);

                // Gives Cancel and OK the same preferred size so the button row is even.
                UiUtils.equalizePreferredSize(new JButton[]{cancelButton,okButton});

                contentPanel.setLayout(layout);

                // On Mac the tab insets are narrowed to 7 pixels left and right only while this
                // tab pane is created. The tabbed pane's UI reads TabbedPane.tabInsets when it is
                // installed, and the saved Insets are put back afterwards so later tabbed panes
                // keep the normal value.
                Insets tabInsets=null;
                if(UiUtils.isMac()){
                    tabInsets=(Insets)UIManager.get("TabbedPane.tabInsets");
                    UIManager.put("TabbedPane.tabInsets",new Insets(tabInsets.top,7,tabInsets.bottom,7));
                }
                tabs=new JTabbedPane();
                tabs.setBorder(paddingBorder);
                if (UiUtils.isMac()) {
                    Font font = tabs.getFont();
                    // One point smaller than the default tab font, on Mac only.
                    font = new Font(font.getName(), Font.PLAIN, font.getSize() - 1);
                    tabs.setFont(font);
                    UIManager.put("TabbedPane.tabInsets", tabInsets);
                }
                
                // When this flag is on, the ruler size controls are hidden here and
                // savePreferences leaves the project's ruler sizes alone.
                boolean hideRulerSize=FeatureFlags.getInstance().get("HideRulerSizePrefs");
                
                // grid tab
                gridPanel.setLayout(new GridBagLayout());
                gridPanel.setOpaque(false);
                // val is reused for every stored string the constructor reads.
                String val=null;
                int rUnits=0;
                // Stored RulerUnits is an integer string; when it or the preferences object is
                // absent, rUnits stays 0.
                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("RulerUnits");
                }
                if(val!=null){
                    rUnits=Integer.valueOf(val);
                }

                JLabel rLbl=new JLabel(Messages.getString("RulerUnitsMsg"));
                rLbl.setHorizontalAlignment(JLabel.RIGHT);
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.anchor=GridBagConstraints.EAST;
                gbc.insets=new Insets(20,20,0,5);
                gridPanel.add(rLbl,gbc);

                // Unit names come from a localized list; their index order is tied to the
                // RulerUnits mapping below and in savePreferences.
                rulerUnitsCombo=new JComboBox(UiUtils.splitList(Messages.getString("RulerUnits")));
                rulerUnitsCombo.setFocusable(false);
                rulerUnitsCombo.setRequestFocusEnabled(false);
                rulerUnitsCombo.setOpaque(false);
                // Unit changes go to UnitSwitchListener.
                rulerUnitsCombo.addActionListener(new UnitSwitchListener(this));

                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;
                gbc.weightx=1.0;
                gbc.gridwidth=3;
                gbc.insets=new Insets(20, 0, 0,0);
                gridPanel.add(rulerUnitsCombo,gbc);

                // One listener shared by both size spinners.
                SpinnerSyncListener hvlist=new SpinnerSyncListener(this);

                // Ratio of PageSizing.scaledDpi to 600.
                rulerScale=PageSizing.scaledDpi/600f;

                logger.debug("Setting default ruler values");
                double rHorz;//default horizontal rulerSize in inches
                double rVert;//default vertical rulerSize in inches
                // 1: square page, 2: portrait, otherwise landscape
                if (PageSizing.getOrientation() == 1)
                {
                    // Square pages: both sizes start at their maximum of 12, with a minimum of 4
                    // and a step of 0.1.
                    rHorz = 12.0;
                    rVert = 12.0;
                    // Each model starts at its maximum, so without a usable project size the
                    // spinners show the full page side.
                    horizontalModel = new SpinnerNumberModel(rHorz,4,rHorz,0.1);
                    verticalModel = new SpinnerNumberModel(rVert,4,rVert,0.1);
                } else if (PageSizing.getOrientation() == 2) {
                    // Portrait is 8.5 wide by 11 tall; the longer vertical side gets the higher
                    // minimum of 5.2.
                    rHorz = 8.5;
                    rVert = 11;
                    horizontalModel = new SpinnerNumberModel(rHorz,4,rHorz,0.1);
                    verticalModel = new SpinnerNumberModel(rVert,5.2,rVert,0.1);
                }else {
                    // Landscape mirrors portrait, so the 5.2 minimum moves to the horizontal
                    // spinner.
                    rHorz = 11;
                    rVert = 8.5;
                    horizontalModel = new SpinnerNumberModel(rHorz,5.2,rHorz,0.1);
                    verticalModel = new SpinnerNumberModel(rVert,4,rVert,0.1);
                 }
                
                
                
                JLabel hLbl=new JLabel(Messages.getString("HorizontalLbl"));
                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.EAST;
                gbc.insets=new Insets(10,20,0,5);
                gbc.gridy=1;
                gridPanel.add(hLbl,gbc);

                horizontalSpinner=new JSpinner(horizontalModel);
                // Value changes from either spinner go to the shared SpinnerSyncListener.
                horizontalSpinner.addChangeListener(hvlist);
                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;                
                gbc.insets=new Insets(10,0,0,20);
                gbc.gridy=1;
                gridPanel.add(horizontalSpinner,gbc);

                JLabel vLbl=new JLabel(Messages.getString("VerticalLbl"));
                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;
                gbc.insets=new Insets(10,0,0,5);
                gbc.gridy=1;
                gridPanel.add(vLbl,gbc);

                verticalSpinner=new JSpinner(verticalModel);
                verticalSpinner.addChangeListener(hvlist);
                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;
                gbc.insets=new Insets(10,0,0,0);
                gbc.gridy=1;
                gbc.weightx=1.0;
                gridPanel.add(verticalSpinner,gbc);

                // Ruler sizes come from the open project. With no project both stay 0, which is
                // below every model minimum, so the spinners keep their starting values.
                Project proj=AppLauncher.mainWindow.getProjectManager().project;
                double h=0,v=0;
                if(proj!=null){
                    h=proj.getDoubleAttribute("ruler_H_Size");
                    v=proj.getDoubleAttribute("ruler_V_Size");
                }

                // Stored units map to combo indexes as 0 to 1 and 2 to 2, and any other value to
                // 0. savePreferences applies the reverse mapping: a stored "1" selects index 0 and
                // is saved back as 1.
                if(rUnits==0){
                    rulerUnitsCombo.setSelectedIndex(1);
                    // In this unit choice a size above 20 is divided by 25.4 and kept to one
                    // decimal: 279.4 gives round(2794/25.4)=110, then 11.0.
                    if(h>20){
                        h=Math.round((h*10)/25.4)/10.0;
                        v=Math.round((v*10)/25.4)/10.0;
                    }
                }else if(rUnits==2){
                    rulerUnitsCombo.setSelectedIndex(2);
                    // The reverse conversion: a size between 0 and 20 is multiplied by 25.4 and
                    // kept to one decimal, so 8.5 gives round(85*25.4)=2159, then 215.9.
                    if(h>0&&h<20){
                        h=Math.round((h*10)*25.4)/10.0;
                        v=Math.round((v*10)*25.4)/10.0;
                    }
                }else{
                    // A stored 1, or any value other than 0 and 2, selects index 0 without
                    // converting the sizes.
                    rulerUnitsCombo.setSelectedIndex(0);
                }

                // A size is applied only when it lies between the model's minimum and maximum;
                // otherwise setValue is skipped and the spinner keeps its starting value. For
                // example, 3.0 is below the minimum of 4 and is skipped.
                Double Hd=new Double(h);
                if(horizontalModel.getMinimum().compareTo(Hd)<=0&&
                   horizontalModel.getMaximum().compareTo(Hd)>=0){
                    horizontalSpinner.setValue(Hd);
                }
                // Same range check for the vertical size.
                Double Vd=new Double(v);
                if(verticalModel.getMinimum().compareTo(Vd)<=0&&
                   verticalModel.getMaximum().compareTo(Vd)>=0){
                    verticalSpinner.setValue(Vd);
                }
                // Note shown under the spinners in 10-point plain text.
                JLabel infoLbl=new JLabel(Messages.getString("RulersMsg"));
                Font f=infoLbl.getFont();
                // The label's font family is kept; only the size and style change.
                f=new Font(f.getName(),Font.PLAIN,10);
                infoLbl.setFont(f);
                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;
                gbc.gridy=2;
                gbc.weightx=1.0;
                gbc.gridwidth=4;
                gbc.insets=new Insets(5, 20,0,0);
                gridPanel.add(infoLbl,gbc);

                showGridCheck.setText(Messages.getString("Item_ShowGrid"));
                // These check boxes show the current PageCanvas statics, not stored preference
                // strings.
                showGridCheck.setSelected(PageCanvas.gridVisible);
                showGridCheck.setOpaque(false);
                showGridCheck.setRequestFocusEnabled(false);
                gbc = new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;
                gbc.gridy=3;
                gbc.weightx=1.0;
                gbc.gridwidth=4;
                gbc.insets=new Insets(20, 20,0,0);
                gridPanel.add(showGridCheck,gbc);

                snapCheck.setText(Messages.getString("SnapToGrid"));
                snapCheck.setSelected(PageCanvas.snapEnabled);
                snapCheck.setOpaque(false);
                snapCheck.setRequestFocusEnabled(false);
                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.WEST;
                gbc.gridy=4;
                gbc.weightx=1.0;
                gbc.gridwidth=4;
                gbc.insets=new Insets(5, 20,0,0);
                gridPanel.add(snapCheck,gbc);
                // Fixed-size label beside the grid slider; it is handed to SliderLabelListener
                // together with the slider's change events.
                JLabel hlabel=new JLabel();
                FontMetrics fm = hlabel.getFontMetrics(hlabel.getFont());
                // The width of "72 " fits the widest value the slider allows. Fixing the
                // preferred, minimum and maximum sizes keeps the row from shifting as the number
                // changes.
                int w = fm.stringWidth("72 ");
                Dimension d=hlabel.getPreferredSize();
                d.width=w;
                // Height is the font height plus ascent plus descent, more than a single text
                // line.
                d.height=fm.getHeight()+fm.getAscent()+fm.getDescent();
                hlabel.setPreferredSize(d);
                hlabel.setMaximumSize(d);
                hlabel.setMinimumSize(d);

                gridSizeSlider.setBorder(BorderFactory.createTitledBorder(Messages.getString("GridSizeLbl")));
                gridSizeSlider.setMajorTickSpacing(10);
                // With the range set first, setValue clamps PageCanvas.gridSpacing into 10 to 72.
                // A spacing of 5 would show as 10 and be saved as 10 by savePreferences.
                gridSizeSlider.setMaximum(72);
                gridSizeSlider.setMinimum(10);
                gridSizeSlider.setValue(PageCanvas.gridSpacing);
                gridSizeSlider.setMinorTickSpacing(5);
                gridSizeSlider.setPaintLabels(true);
                gridSizeSlider.setPaintTicks(true);
                gridSizeSlider.setBounds(new Rectangle(16, 180, 324, 81));
                gridSizeSlider.setOpaque(false);
                gridSizeSlider.setRequestFocusEnabled(false);
                gridSizeSlider.addChangeListener(new SliderLabelListener(this,hlabel));
                

                // The slider and its value label share one row, and the slider takes all the extra
                // width.
                JPanel gPanel=new JPanel(new GridBagLayout());
                gPanel.setOpaque(false);
                gbc=new GridBagConstraints();
                gbc.fill=GridBagConstraints.HORIZONTAL;
                gbc.weightx=1.0;
                gPanel.add(gridSizeSlider,gbc);
                gbc=new GridBagConstraints();
                gbc.insets=new Insets(0,10,0,20);
                gPanel.add(hlabel,gbc);

                gbc=new GridBagConstraints();
                gbc.anchor=GridBagConstraints.NORTHWEST;
                gbc.gridy=5;
                gbc.weightx=1.0;
                gbc.gridwidth=4;
                gbc.weighty=1.0;
                gbc.insets=new Insets(5,20,0,0);
                gbc.fill=GridBagConstraints.HORIZONTAL;
                // Row 5 has weighty 1 and absorbs the panel's spare height, which keeps the rows
                // above it at the top.
                gridPanel.add(gPanel,gbc);


                if(hideRulerSize){// hide the project-specific ruler size controls

                    // The controls are only hidden; they are still built and seeded above.
                    hLbl.setVisible(false);
                    horizontalSpinner.setVisible(false);
                    vLbl.setVisible(false);
                    verticalSpinner.setVisible(false);
                    infoLbl.setVisible(false);
                }
                
                // font tab
                fontPanel.setLayout(null);              
                fontPanel.setOpaque(false);
                val=null;
                // Preferences object shared by the font-tab lookups below; it may be null, in
                // which case each setting keeps its default.
                AppPreferences prefs=AppPreferences.save();
                fontLabel.setText(Messages.getString("FontLbl"));
                fontLabel.setBounds(new Rectangle(10, 16, 53, 22));
                // With no font names available the combo starts empty.
                if(UiUtils.getFontNames()==null)
                    fontCombo=new JComboBox(new String[]{});
                else
                    fontCombo=new JComboBox(UiUtils.getFontNames());
                fontCombo.setBounds(new Rectangle(75, 15, 278, 24));
                fontCombo.setOpaque(false);
                fontCombo.setRequestFocusEnabled(false);
                // FontNameListener is registered before the initial selection, so the selections
                // made below can already trigger it.
                fontCombo.addActionListener(new FontNameListener(this));
                if(prefs!=null){
                    val=prefs.getValue2("fontName");
                }
               
                // A non-editable JComboBox ignores setSelectedItem for an item that is not in its
                // list. Comparing afterwards detects a stored font that is not available and falls
                // back to the default font's name.
                if(val!=null){
                   fontCombo.setSelectedItem(val);
                   if(!val.equals(fontCombo.getSelectedItem())){
                       fontCombo.setSelectedItem(TextObject.defaultFont.getFontName());
                   }
               }else{
                 fontCombo.setSelectedItem(TextObject.defaultFont.getFontName());
               }
               
                sizeLabel.setText(Messages.getString("Size"));
                sizeLabel.setBounds(new Rectangle(10, 46, 53, 22));
                sizeCombo = new JComboBox(UiUtils.splitList(Messages.getString("FontSizes")));
                sizeCombo.setBounds(new Rectangle(75, 45, 103, 24));
                sizeCombo.setOpaque(false);
                sizeCombo.setRequestFocusEnabled(false);
                sizeCombo.addActionListener(new FontSizeListener(this));
                if(prefs!=null){
                    val=prefs.getValue2("fontSize");
                }
                // The stored size is not checked; a value missing from the list leaves the combo
                // on its current selection.
                if(val!=null){
                    sizeCombo.setSelectedItem(val);
                }else{
                    // The default is the default font's point size as a string, matching the
                    // string items of the list.
                    sizeCombo.setSelectedItem(String.valueOf(TextObject.defaultFont.getSize()));
                }

                // Sample text is top-aligned inside its fixed 390 by 70 box.
                sampleText.setVerticalAlignment(JLabel.TOP);               
                // The group allows at most one alignment radio to be selected.
                alignGroup.add(leftAlignRadio);
                alignGroup.add(centerAlignRadio);                
                alignGroup.add(rightAlignRadio);
                                
                // One listener serves bold, italic and underline.
                ItemListener styleListener=new FontStyleListener(this);

                styleLabel.setText(Messages.getString("StyleLbl"));
                styleLabel.setBounds(new Rectangle(10, 75, 53, 22));                 
                boldCheck.setText(Messages.getString("Bold"));
                boldCheck.setBounds(new Rectangle(75, 75, 105, 22));
                boldCheck.addItemListener(styleListener);  
                boldCheck.setOpaque(false);
                boldCheck.setRequestFocusEnabled(false);
                italicCheck.setText(Messages.getString("Italic"));
                italicCheck.setBounds(new Rectangle(75, 99, 105, 22));
                italicCheck.addItemListener(styleListener);
                italicCheck.setOpaque(false);
                italicCheck.setRequestFocusEnabled(false);
                underlineCheck.setText(Messages.getString("Underline"));
                underlineCheck.setBounds(new Rectangle(75, 123, 105, 22));
                underlineCheck.addItemListener(styleListener);
                underlineCheck.setOpaque(false);
                underlineCheck.setRequestFocusEnabled(false);

                // Style is a bit set, decoded the same way savePreferences encodes it. A stored
                // "5" checks Bold and Underline, because 5&1 and 5&4 are non-zero while 5&2 is
                // zero.
                int defStyle=TextObject.defaultFont.getStyle();
                if(prefs!=null){
                    val=prefs.getValue2("fontStyle");
                }
                // A stored style replaces the default font's style entirely.
                if(val!=null){
                    defStyle=Integer.valueOf(val);
                }

                if((defStyle&Font.BOLD)>0){
                    boldCheck.setSelected(true);
                }
                if((defStyle&Font.ITALIC)>0){
                    italicCheck.setSelected(true);
                }
                // bit 4 marks underlined text
                if((defStyle&4)>0){
                    underlineCheck.setSelected(true);
                }
                
                // One listener serves the three alignment radios.
                ItemListener alignListener=new FontAlignListener(this);

                alignLabel.setText(Messages.getString("AlignLbl"));
                alignLabel.setBounds(new Rectangle(224, 75, 53, 22));
                // Left is the default; the stored or default alignment below may move the
                // selection to Center or Right.
                leftAlignRadio.setSelected(true);
                leftAlignRadio.setText(Messages.getString("Left"));
                leftAlignRadio.setBounds(new Rectangle(289, 75, 84, 22));
                leftAlignRadio.addItemListener(alignListener);
                leftAlignRadio.setOpaque(false);
                leftAlignRadio.setRequestFocusEnabled(false);
                centerAlignRadio.setText(Messages.getString("Center"));
                centerAlignRadio.setBounds(new Rectangle(289, 99, 84, 22));
                centerAlignRadio.addItemListener(alignListener);
                centerAlignRadio.setOpaque(false);
                centerAlignRadio.setRequestFocusEnabled(false);
                rightAlignRadio.setText(Messages.getString("Right"));
                rightAlignRadio.setBounds(new Rectangle(289, 123, 84, 22));
                rightAlignRadio.addItemListener(alignListener);
                rightAlignRadio.setOpaque(false);
                rightAlignRadio.setRequestFocusEnabled(false);
                // Alignment defaults to TextObject.defaultMargin. Any value other than
                // SwingConstants.CENTER or RIGHT leaves Left selected.
                int defAlign=TextObject.defaultMargin;
                if(prefs!=null){
                    val=prefs.getValue2("fontAlignment");
                }
                // The stored alignment is an integer SwingConstants value.
                if(val!=null){
                    defAlign=Integer.valueOf(val);
                }

                if(defAlign==SwingConstants.CENTER){
                    centerAlignRadio.setSelected(true);
                }else if(defAlign==SwingConstants.RIGHT){
                    rightAlignRadio.setSelected(true);
                }
                
                colorLabel.setText(Messages.getString("ColorLbl"));
                colorLabel.setBounds(new Rectangle(10, 161, 53, 22));
                
                // Palette image label, 121 by 41 pixels; its mouse events go to
                // ColorPaletteMouseListener.
                colorPalette=new ColorPaletteLabel(this);
                colorPalette.setBounds(new Rectangle(75, 153, 121, 41));
                // The icon is loaded from the class path under /images.
                ImageIcon i=new ImageIcon(getClass().getResource("/images/Palette2.gif"));
                colorPalette.addMouseListener(new ColorPaletteMouseListener(this));                
                colorPalette.setIcon(i);
                colorPalette.setHorizontalAlignment(SwingConstants.LEFT);
                colorPalette.setVerticalAlignment(SwingConstants.TOP);
                
                moreColorsButton.setBounds(new Rectangle(213, 162, 127, 29));
                moreColorsButton.setText(Messages.getString("MoreColors"));
                moreColorsButton.setOpaque(false);
                moreColorsButton.setRequestFocusEnabled(false);
                moreColorsButton.addActionListener(new MoreColorsListener(this));
                if(prefs!=null){
                    val=prefs.getValue2("fontColor");
                }
                // Stored colors are getRGB integers. new Color(int) keeps the low 24 bits and
                // makes the color opaque, so Color.BLACK saved as -16777216 reads back as opaque
                // black.
                if(val!=null){
                    fontColor=new Color(Integer.valueOf(val));
                }
               
                // The sample gets a 1-pixel gray line border.
                sampleText.setBorder(sampleBorder);
                sampleText.setText(Messages.getString("SampleText1"));
                sampleText.setBounds(new Rectangle(26, 200, 390, 70));                
                // The sample starts in the loaded text color.
                sampleText.setForeground(fontColor);
                

                // Runs after the check boxes and radios hold their loaded states, so the sample
                // text matches them from the start.
                updateFontStyle();
                updateFontAlignment();
                fontPanel.add(fontLabel, null);
                fontPanel.add(fontCombo, null);
                fontPanel.add(sizeLabel, null);
                fontPanel.add(sizeCombo, null);
                fontPanel.add(styleLabel, null);
                fontPanel.add(boldCheck, null);
                fontPanel.add(italicCheck, null);
                fontPanel.add(underlineCheck, null);
                fontPanel.add(alignLabel, null);
                fontPanel.add(leftAlignRadio, null);
                fontPanel.add(centerAlignRadio, null);
                fontPanel.add(rightAlignRadio, null);

                fontPanel.add(colorLabel, null);
                fontPanel.add(colorPalette, null);
                fontPanel.add(moreColorsButton, null);
                fontPanel.add(sampleText,null);

                // shadow tab
                shadowPanel.setLayout(null);
                shadowPanel.setOpaque(false);

                // val is reset so a leftover font value is not read as a shadow setting when the
                // preferences object is missing.
                val=null;

                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("blur");
                }

                // Blur is stored as the slider's integer (2 to 20); the injected fraction default
                // is scaled by 100 into the same range.
                if(val!=null){
                    blurValue=Float.valueOf(val);
                }else{
                    blurValue=defaultBlur*100;
                }

                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("shadowopacity");
                }

                // Opacity is likewise stored as a 0 to 100 slider value, with defaultOpacity*100
                // as the fallback.
                if(val!=null){
                    opacityValue=Float.valueOf(val);
                }else{
                    opacityValue=defaultOpacity*100;
                }

                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("shadow");
                }

                // The shadow color falls back to black.
                if(val!=null){
                    shadowColor=new Color(Integer.valueOf(val));
                }else{
                    shadowColor=Color.BLACK;
                }

                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("offsetx");
                }
                // Offsets fall back to 3 and 4 preview pixels.
                if(val!=null){
                    shadowOffset.x=Integer.valueOf(val);
                }else{
                    shadowOffset.x=3;
                }

                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("offsety");
                }
                if(val!=null){
                    shadowOffset.y=Integer.valueOf(val);
                }else{
                    shadowOffset.y=4;
                }

                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("defaultShadows");
                }
                if(val!=null){
                    // Boolean.valueOf is true only for "true" in any letter case; any other string
                    // leaves the box unchecked. Without a stored value the box also stays
                    // unchecked.
                    defaultShadowsCheck.setSelected(Boolean.valueOf(val));
                }

                opacityLabel.setText(Messages.getString("Opacity"));
                opacityLabel.setBounds(new Rectangle(10, 10, opacityLabel.getPreferredSize().width, opacityLabel.getPreferredSize().height));

                // The opacity slider keeps JSlider's default range of 0 to 100, so this table
                // labels 0%, 25%, 50%, 75% and 100%.
                Hashtable htable=new Hashtable();
                htable.put(new Integer(opacitySlider.getMinimum()),new JLabel(opacitySlider.getMinimum()+"%"));
                htable.put(new Integer(25),new JLabel("25%"));
                htable.put(new Integer(50),new JLabel("50%"));
                htable.put(new Integer(75),new JLabel("75%"));
                htable.put(new Integer(opacitySlider.getMaximum()),new JLabel(opacitySlider.getMaximum()+"%"));

                opacitySlider.setLabelTable(htable);
                opacitySlider.setBounds(new Rectangle(10, 24, 215, 50));
                opacitySlider.setRequestFocusEnabled(false);
                // The cast truncates the stored float, so 62.9 becomes 62.
                opacitySlider.setValue((int)opacityValue);
                opacitySlider.setFocusable(false);
                opacitySlider.setOpaque(false);
                opacitySlider.setMajorTickSpacing(25);
                opacitySlider.setMinorTickSpacing(5);
                opacitySlider.setPaintTicks(true);
                opacitySlider.setPaintLabels(true);
                opacitySlider.addChangeListener(new ChangeDelegateListener(this));
                
                blurLabel.setText(Messages.getString("Blur"));
                blurLabel.setBounds(new Rectangle(10, 90, blurLabel.getPreferredSize().width, blurLabel.getPreferredSize().height));

                // Labels sit at the minimum, midpoint and maximum of the 2 to 20 blur range.
                Hashtable pTable=new Hashtable();
                pTable.put(new Integer(2),new JLabel(Messages.getString("ShadowPropertiesDialog.None")));
                pTable.put(new Integer(11),new JLabel(Messages.getString("ShadowPropertiesDialog.Medium")));
                pTable.put(new Integer(20),new JLabel(Messages.getString("ShadowPropertiesDialog.Full")));
                                
                blurSlider.setBounds(new Rectangle(10, 104, 215, 50));
                // The range is set before setValue, so a stored blur outside 2 to 20 is clamped;
                // 25 becomes 20.
                blurSlider.setMaximum(20);
                blurSlider.setMinimum(2);
                blurSlider.setLabelTable(pTable);
                blurSlider.setRequestFocusEnabled(false);
                blurSlider.setValue((int)blurValue);
                blurSlider.setFocusable(false);
                blurSlider.setOpaque(false);
                // Major ticks every 9 fall on 2, 11 and 20, under the three labels.
                blurSlider.setMajorTickSpacing(9);
                blurSlider.setMinorTickSpacing(1);
                blurSlider.setPaintTicks(true);
                blurSlider.setPaintLabels(true);
                // Blur change events go to BlurSliderListener.
                blurSlider.addChangeListener(new BlurSliderListener(this));

                shadowColorLabel.setText(Messages.getString("ShadowColorTitle"));
                shadowColorLabel.setBounds(new Rectangle(10, 168, shadowColorLabel.getPreferredSize().width, shadowColorLabel.getPreferredSize().height));

                // The swatch is placed 8 pixels to the right of its label, which is why the
                // label's bounds are set first.
                shadowColorButton.setBounds(shadowColorLabel.getX()+shadowColorLabel.getWidth()+8, shadowColorLabel.getY(), 18, 18);
                shadowColorButton.setBackground(shadowColor);
                shadowColorButton.setForeground(shadowColor);
                // A basic UI with an unfilled content area, an opaque background and no border
                // makes the button paint as a plain square of the shadow color.
                shadowColorButton.setUI(new BasicButtonUI());
                shadowColorButton.setContentAreaFilled(false);
                shadowColorButton.setOpaque(true);
                shadowColorButton.setBorderPainted(false);
                shadowColorButton.setFocusable(false);
                // Swatch clicks go to ButtonActionListener.
                shadowColorButton.addActionListener(new ButtonActionListener(this));

                shadowPreview.setBackground(Color.white);
                shadowPreview.setBorder(previewBorder);
                // The preview is 180 by 180. These bounds must be set before shadowModel is sized
                // from them below.
                shadowPreview.setBounds(new Rectangle(245, 10, 180, 180));
                shadowPreview.setLayout(null);
                shadowPreview.setFocusable(true);

                // The offset text sits centered under the preview.
                offsetLabel.setBounds(new Rectangle(240, 180, 190, 20));
                
                // The label text is the ShadowOffsetLbl pattern filled with the x and y offsets.
                offsetLabel.setText(UiUtils.formatKey("ShadowOffsetLbl",String.valueOf(shadowOffset.x),String.valueOf(shadowOffset.y)));
                offsetLabel.setFocusable(false);
                
                offsetLabel.setHorizontalAlignment(SwingConstants.CENTER);
                defaultShadowsCheck.setText(Messages.getString("DefAddShadows"));
                defaultShadowsCheck.setBounds(new Rectangle(6, 196, 280, 18));
                defaultShadowsCheck.setRequestFocusEnabled(false);
                defaultShadowsCheck.setFocusable(false);
                defaultShadowsCheck.setOpaque(false);
                
                // One listener serves all object-type check boxes.
                ItemListener ckListener=new EnabledStateListener(this);

                JLabel applyLabel=new JLabel(Messages.getString("ApplyToAbove"));
                applyLabel.setBounds(10, 230, 300, 16);
                // These boxes choose which key sets saveShadowSettings writes; all of them start
                // unchecked.
                imageObsCheck=new JCheckBox(Messages.getString("ImageObs"),false);
                embellishObsCheck=new JCheckBox(Messages.getString("EmbellishObs"),false);
                shapeObsCheck=new JCheckBox(Messages.getString("ShapeObs"),false);
                textObsCheck=new JCheckBox(Messages.getString("TextObs"),false);               
                stampObsCheck=new JCheckBox(Messages.getString("StampObs"),false);
                
                // The boxes are laid out in two columns; the second column starts 10 pixels after
                // the right edge of the wider first-column box.
                imageObsCheck.setBounds(6, 250, imageObsCheck.getPreferredSize().width, 18);
                imageObsCheck.setFocusable(false);
                imageObsCheck.setOpaque(false);
                imageObsCheck.addItemListener(ckListener);
                
                shapeObsCheck.setBounds(imageObsCheck.getX(), 270, shapeObsCheck.getPreferredSize().width, 18);
                shapeObsCheck.setFocusable(false);
                shapeObsCheck.setOpaque(false);
                shapeObsCheck.addItemListener(ckListener);
                
                int xpos=Math.max(imageObsCheck.getX()+imageObsCheck.getWidth(),shapeObsCheck.getX()+shapeObsCheck.getWidth());

                // Embellishment sits to the right of Image on the first row, and Text sits to the
                // right of Shape on the second.
                embellishObsCheck.setBounds(xpos+10, 250, embellishObsCheck.getPreferredSize().width, 18);
                embellishObsCheck.setFocusable(false);
                embellishObsCheck.setOpaque(false);
                embellishObsCheck.addItemListener(ckListener);
                
                textObsCheck.setBounds(xpos+10, 270, textObsCheck.getPreferredSize().width, 18);
                textObsCheck.setFocusable(false);
                textObsCheck.setOpaque(false);                
                textObsCheck.addItemListener(ckListener);
                
                // Stamp follows Text on the second row and Apply follows Stamp. Stamp is
                // positioned even when the feature flag below keeps it off the panel.
                stampObsCheck.setBounds(10+textObsCheck.getX()+textObsCheck.getWidth(), 270, stampObsCheck.getPreferredSize().width, 18);
                stampObsCheck.setFocusable(false);
                stampObsCheck.setOpaque(false);                
                stampObsCheck.addItemListener(ckListener);
                
                // Its clicks go to ResetDefaultsAction.
                JButton resetShadows=new JButton(Messages.getString("ResetToSystem"));
                resetShadows.setBounds(10, 305, 196, 26);
                resetShadows.setFocusable(false);
                resetShadows.setOpaque(false);
                resetShadows.setToolTipText(Messages.getString("TT_ResetShadowButton"));
                resetShadows.addActionListener(new ResetDefaultsAction(this));
                
                applyButton=new JButton(Messages.getString("Apply"));
                // Apply sits 8 pixels above the second row so the bottom of the 26-pixel button
                // lines up with the 18-pixel check boxes: row y 270 puts the button at 262, and
                // both end at 288.
                applyButton.setBounds(10+stampObsCheck.getX()+stampObsCheck.getWidth(), stampObsCheck.getY()-8, 80, 26);
                applyButton.setFocusable(false);
                applyButton.setOpaque(false);
                // Apply starts disabled.
                applyButton.setEnabled(false);
                applyButton.setToolTipText(Messages.getString("TT_ApplyShadowButton"));
                applyButton.addActionListener(new ApplyShadowDefaultsAction(this));
                
                // shadow shown in the preview
                shadowModel = new Shadow();
                // The shadow is a third of the preview, 60 by 60 for the 180-pixel panel.
                shadowModel.setHeight(shadowPreview.getHeight()/3);
                shadowModel.setWidth(shadowPreview.getWidth()/3);
                // From here on, blurValue and opacityValue hold fractions. They are read back from
                // the sliders, so the model gets the clamped values; blur slider 10 gives 0.1.
                blurValue = blurSlider.getValue() / 100f;
                shadowModel.setBlurRadius(blurValue);
                opacityValue = (float)opacitySlider.getValue() / 100;
                shadowModel.setOpacity(opacityValue);
                // The model gets its own Point copy, so later changes to shadowOffset do not alter
                // it.
                shadowModel.setOffset(new Point(shadowOffset));
                shadowModel.setColor2(shadowColor);
                
                shadowPanel.add(blurLabel, null);
                shadowPanel.add(shadowColorLabel, null);
                shadowPanel.add(opacityLabel, null);
                shadowPanel.add(shadowColorButton, null);
                shadowPanel.add(shadowPreview, null);
                shadowPanel.add(blurSlider, null);                
                shadowPanel.add(opacitySlider, null);
                shadowPanel.add(defaultShadowsCheck, null);

                shadowPanel.add(resetShadows);
                shadowPanel.add(applyLabel);
                shadowPanel.add(imageObsCheck);
                shadowPanel.add(embellishObsCheck);
                shadowPanel.add(shapeObsCheck);
                shadowPanel.add(textObsCheck);
                // The stamp box is added only when the feature is on. When it is absent it stays
                // unchecked, so saveShadowSettings skips the stamp keys unless saveAll is true.
                if(FeatureFlags.getInstance().get("SupportStampObject")){
                    shadowPanel.add(stampObsCheck);
                }
                shadowPanel.add(applyButton);

                // captions tab
                captionsPanel.setLayout(null);
                captionsPanel.setOpaque(false);

                val=null;
                if(AppPreferences.save()!=null){
                    val=AppPreferences.save().getValue2("autoCaptions");
                }
                if(val!=null){
                    // Parsed the same way as the default-shadows box; it stays unchecked when
                    // nothing is stored.
                    autoCaptionsCheck.setSelected(Boolean.valueOf(val));
                }
                
                autoCaptionsCheck.setText(Messages.getString("AutoCaptions"));
                autoCaptionsCheck.setBounds(new Rectangle(19, 104, 299, 25));
                autoCaptionsCheck.setOpaque(false);
                autoCaptionsCheck.setRequestFocusEnabled(false);

                captionsNote.setBounds(new Rectangle(22, 113, 288, 32));

                // The caption explanation takes the tab pane's background and is read-only,
                // word-wrapped text.
                Color c=tabs.getBackground();
                captionArea.setBackground(c);
                // Fixed 11-point SansSerif; the cache tab's explanation copies this font later.
                captionArea.setFont(new Font("SansSerif",Font.PLAIN,11));
                captionArea.setText(Messages.getString("PageCaptionLbl"));
                captionArea.setBounds(new Rectangle(21, 26, 370, 78));
                captionArea.setEditable(false);
                captionArea.setOpaque(false);
                captionArea.setLineWrap(true);
                captionArea.setWrapStyleWord(true);
                captionsPanel.add(captionArea,null);
                captionsPanel.add(captionsNote, null);
                captionsPanel.add(autoCaptionsCheck, null);

                // Must run before the reset tab is added below and before savePreferences, which
                // walks messageList.
                buildResetPanel();
                // contentPanel holds the tabs in its center and the button column at its bottom.
                this.getContentPane().add(contentPanel);

                contentPanel.add(tabs,BorderLayout.CENTER);
                contentPanel.add(buttonColumn,BorderLayout.SOUTH);               

                buttonColumn.add(buttonRow,null);
                buttonColumn.add(verticalStrut ,null);
                

                // Glue pushes Cancel and OK to the right; they are separated by 8 pixels and
                // followed by a 10-pixel margin.
                buttonRow.add(stretch,null);
                buttonRow.add(cancelButton);
                buttonRow.add(hstrut,null);
                buttonRow.add(okButton);
                buttonRow.add(hstrut2,null);               
                // Tab order is Font, Captions, Shadow, Grid, Cache, then Message reset.
                tabs.add(fontPanel, Messages.getString("TabLbl_Font"));
                tabs.add(captionsPanel, Messages.getString("TabLbl_Captions"));
                tabs.add(shadowPanel, Messages.getString("TabLbl_Shadow"));
                tabs.add(gridPanel, Messages.getString("TabLbl_Grid"));
                // buildCachePanel creates the cache controls that itemStateChanged and
                // savePreferences use.
                tabs.addTab(Messages.getString("TabLbl_Cache"), buildCachePanel());
                tabs.add(resetPanel,Messages.getString("TabLbl_MsgReset"));
                tabs.setFocusable(false);

                // Tab switches go to TabChangeListener3.
                tabs.addChangeListener(new TabChangeListener3(this));

                // The header, with title, description and icon, is placed on the north side of the
                // content pane.
                HeaderPanel header=new HeaderPanel(
                        Messages.getString("Preferences"),
                        Messages.getString("PrefDlg.Header"),
                        new ImageIcon(getClass().getResource("/images/dlg/preferences.png")));

                getContentPane().add(header,BorderLayout.NORTH);                

            }catch(Exception ex) {
            // Only the stack trace is printed; the constructor still returns normally.
            ex.printStackTrace();
        }
    }    
    

    /**
     * Opens a color chooser on the model's current color and reads its result after setVisible
     * returns. A non-null result recolors the swatch, the Shadow model and shadowColor; null
     * leaves them as they were. The dialog repaints in both cases.
     */
    final void pickShadowColor(){
        shadowColor=shadowModel.getColor();
        PaintChooserDialog ccp=new PaintChooserDialog(this,Messages.getString("ShadowColorTitle"),shadowColor,null);
        ccp.setVisible(true);
        pickedColor=ccp.getColor();
        if(pickedColor!=null){
            shadowColorButton.setBackground(pickedColor);
            shadowModel.setColor2(pickedColor);
            shadowColor=pickedColor;
        }
        this.repaint();
    }

    final void blurChanged(ChangeEvent e){
        JSlider slider=(JSlider)e.getSource();
        // Events during a drag are ignored, so the model is updated only once the slider is
        // released; releasing at 11 sets a 0.11 blur radius.
        if(!slider.getValueIsAdjusting()){
            blurValue=slider.getValue()/100f;
            shadowModel.setBlurRadius(blurValue);
            this.repaint();
        }
    }

    /**
     * Same release-only rule as blurChanged: releasing at 75 gives 0.75 opacity.
     */
    final void opacityChanged(ChangeEvent e){
        JSlider slider=(JSlider)e.getSource();
        if(!slider.getValueIsAdjusting()){
            opacityValue=slider.getValue()/100f;
            shadowModel.setOpacity(opacityValue);
            this.repaint();
        }
    }

    /**
     * Field initializers like this one run before the constructor body even though they are
     * declared below it, so the preview panel is created with the dialog before any tab is built.
     */
    ShadowOffsetPanel shadowPreview=new ShadowOffsetPanel(this);
    private TitledBorder previewBorder;
    /**
     * Shows the shadow offset as text under the preview.
     */
    JLabel offsetLabel=new JLabel();
    private JLabel shadowColorLabel = new JLabel();
    private JLabel opacityLabel = new JLabel();
    JSlider opacitySlider = new JSlider();
    private JLabel blurLabel = new JLabel();
    JSlider blurSlider=new JSlider();
    private JCheckBox autoCaptionsCheck = new JCheckBox();
    private JLabel captionsNote = new JLabel();
    /**
     * Saved as defaultShadows by savePreferences.
     */
    private JCheckBox defaultShadowsCheck = new JCheckBox();
    /**
     * Object-type check boxes, created in the constructor and null until then.
     */
    JCheckBox imageObsCheck;
    JCheckBox embellishObsCheck;
    JCheckBox shapeObsCheck;
    JCheckBox textObsCheck;
    JCheckBox stampObsCheck;
    /**
     * Created disabled in the constructor; its clicks go to ApplyShadowDefaultsAction.
     */
    JButton applyButton;
    boolean dragging=false;
    boolean suppressEvents=false;
    private JTextArea captionArea = new JTextArea();

    /**
     * Writes the current shadow controls to preferences for each checked object type, or for every
     * type when saveAll is true. Blur and opacity are stored as slider integers and the color as
     * getRGB. Unlike the constructor, this method does not check AppPreferences.save() for null.
     */
    protected final void saveShadowSettings(boolean saveAll){
        AppPreferences prefs = AppPreferences.save();
        // One Point is reused, and each block recomputes the same offset.
        Point pt = new Point();
        // Image shadows use the plain keys, the same ones the constructor reads to seed this tab.
        if (imageObsCheck.isSelected() || saveAll) {
            // Slider integers are saved here, not the fractions held in blurValue and
            // opacityValue.
            prefs.setValue("blur", String.valueOf(blurSlider.getValue()));
            prefs.setValue("shadowopacity", String.valueOf(opacitySlider.getValue()));
            prefs.setValue("shadow", String.valueOf(shadowColor.getRGB()));
            // Offsets are written only when the preview has a targetRect; the other values are
            // written either way.
            if(shadowPreview.targetRect!=null){
                // The saved offset equals dragRect.x + shadowOffset.x - targetRect.x. With
                // targetRect.x 60, dragRect.x 65 and shadowOffset.x 3, it is 8.
                pt.x = -(shadowPreview.targetRect.x - (shadowPreview.dragRect.x + shadowOffset.x));
                pt.y = -(shadowPreview.targetRect.y - (shadowPreview.dragRect.y + shadowOffset.y));
                prefs.setValue("offsetx", String.valueOf(pt.x));
                prefs.setValue("offsety", String.valueOf(pt.y));
            }
        }
        // The same values under the embellishment keys.
        if (embellishObsCheck.isSelected() || saveAll) {
            prefs.setValue("embellshadowblur", String.valueOf(blurSlider.getValue()));
            prefs.setValue("embellshadowopacity", String.valueOf(opacitySlider.getValue()));
            prefs.setValue("embellshadowcolor", String.valueOf(shadowColor.getRGB()));
            if(shadowPreview.targetRect!=null){
                pt.x = -(shadowPreview.targetRect.x - (shadowPreview.dragRect.x + shadowOffset.x));
                pt.y = -(shadowPreview.targetRect.y - (shadowPreview.dragRect.y + shadowOffset.y));
                prefs.setValue("embellshadowoffsetx", String.valueOf(pt.x));
                prefs.setValue("embellshadowoffsety", String.valueOf(pt.y));
            }
        }
        // The same values under the shape keys.
        if (shapeObsCheck.isSelected() || saveAll) {
            prefs.setValue("shapeshadowblur", String.valueOf(blurSlider.getValue()));
            prefs.setValue("shapeshadowopacity", String.valueOf(opacitySlider.getValue()));
            prefs.setValue("shapeshadowcolor", String.valueOf(shadowColor.getRGB()));
             if(shadowPreview.targetRect!=null){
                pt.x = -(shadowPreview.targetRect.x - (shadowPreview.dragRect.x + shadowOffset.x));
                pt.y = -(shadowPreview.targetRect.y - (shadowPreview.dragRect.y + shadowOffset.y));
                prefs.setValue("shapeshadowoffsetx", String.valueOf(pt.x));
                prefs.setValue("shapeshadowoffsety", String.valueOf(pt.y));
            }
        }
        // Text shadows store opacity, color and offset.
        if (textObsCheck.isSelected() || saveAll) {
            // no blur is stored for text shadows
            prefs.setValue("textshadowopacity", String.valueOf(opacitySlider.getValue()));
            prefs.setValue("textshadowcolor", String.valueOf(shadowColor.getRGB()));
            if(shadowPreview.targetRect!=null){
                pt.x = -(shadowPreview.targetRect.x - (shadowPreview.dragRect.x + shadowOffset.x));
                pt.y = -(shadowPreview.targetRect.y - (shadowPreview.dragRect.y + shadowOffset.y));
                prefs.setValue("textoffsetx", String.valueOf(pt.x));
                prefs.setValue("textoffsety", String.valueOf(pt.y));
            }
        }
        // The stamp keys include blur.
        if (stampObsCheck.isSelected() || saveAll) {            
            prefs.setValue("stampshadowblur", String.valueOf(blurSlider.getValue()));
            prefs.setValue("stampshadowopacity", String.valueOf(opacitySlider.getValue()));
            prefs.setValue("stampshadowcolor", String.valueOf(shadowColor.getRGB()));
            if(shadowPreview.targetRect!=null){
                pt.x = -(shadowPreview.targetRect.x - (shadowPreview.dragRect.x + shadowOffset.x));
                pt.y = -(shadowPreview.targetRect.y - (shadowPreview.dragRect.y + shadowOffset.y));
                prefs.setValue("stampshadowoffsetx", String.valueOf(pt.x));
                prefs.setValue("stampshadowoffsety", String.valueOf(pt.y));
            }
        }
    }
    /**
     * Copies every tab's controls into PageCanvas statics, AppPreferences, the open project, both
     * rulers, the main window and Thumbnails. It needs a fully built dialog and a non-null
     * AppPreferences.save().
     */
    public final void savePreferences(){
        // The PageCanvas statics are set first because the grid preference strings below are
        // written from them.
        PageCanvas.gridSpacing=gridSizeSlider.getValue();
        PageCanvas.gridVisible=showGridCheck.isSelected();
        PageCanvas.snapEnabled=snapCheck.isSelected();
        AppPreferences prefs=AppPreferences.save();

        // Reverse of the constructor's mapping: index 0 saves 1, index 2 saves 2 and index 1 saves
        // 0.
        int u=rulerUnitsCombo.getSelectedIndex();
        if(u==0){
            prefs.setValue("RulerUnits", String.valueOf(1));
        }else if(u==2){
            prefs.setValue("RulerUnits", String.valueOf(2));
        }else{
            prefs.setValue("RulerUnits", String.valueOf(0));
        }

        // The same flag the constructor used to hide the spinners.
        boolean hideRulerSize=FeatureFlags.getInstance().get("HideRulerSizePrefs");
        Project proj=AppLauncher.mainWindow.getProjectManager().project;

        // Project sizes are written only when a project is open and the size controls are shown;
        // each attribute is set only if it differs from its spinner.
        if(!hideRulerSize&&proj!=null){
            // The models were built from doubles, so the spinner values are Doubles.
            Double v=(Double)horizontalSpinner.getValue();
            double r=proj.getDoubleAttribute("ruler_H_Size");
            if(r!=v.doubleValue()){
                proj.setDoubleAttribute("ruler_H_Size", v.doubleValue());
            }
            v=(Double)verticalSpinner.getValue();
            r=proj.getDoubleAttribute("ruler_V_Size");
            if(r!=v.doubleValue()){
                proj.setDoubleAttribute("ruler_V_Size", v.doubleValue());
                AppLauncher.mainWindow.refresh();
            }
        }        
        // Both rulers recompute their scale whether or not a size changed; either ruler may be
        // null.
        AppWindow w=AppLauncher.mainWindow;
        Ruler r=w.getRuler(0);
        if(r!=null){
            r.updateScale();
        }
        r=w.getRuler(1);
        if(r!=null){
            r.updateScale();
        }
        
        // Grid settings are saved from the PageCanvas statics set at the top.
        prefs.setValue("GridSize", String.valueOf(PageCanvas.gridSpacing));
        prefs.setValue("ShowGrid", String.valueOf(PageCanvas.gridVisible));
        prefs.setValue("SnapToGrid", String.valueOf(PageCanvas.snapEnabled));               
        // Only the checked object types get shadow keys here.
        saveShadowSettings(false);
        
        // defaultShadows is always saved, whatever the object-type boxes say.
        prefs.setValue("defaultShadows", String.valueOf(this.defaultShadowsCheck.isSelected()));
        // The style bits match the constructor's decoding: Bold, Italic and Underline together
        // give 1|2|4 = 7.
        int style=Font.PLAIN;
        
        if(boldCheck.isSelected())
            style=Font.BOLD;
        if(italicCheck.isSelected())
            style=style|Font.ITALIC;
        if(underlineCheck.isSelected())
            style=style|4;
        // Alignment is stored as the SwingConstants value that the constructor compares against.
        int align=SwingConstants.LEFT;
        
        if(centerAlignRadio.isSelected()){
            align=SwingConstants.CENTER;
        }else if(rightAlignRadio.isSelected()){
            align=SwingConstants.RIGHT;
        }
        
        // Name and size are saved as the selected items' strings; with an empty font combo,
        // String.valueOf writes "null".
        prefs.setValue("fontName", String.valueOf(fontCombo.getSelectedItem()));
        prefs.setValue("fontSize", String.valueOf(sizeCombo.getSelectedItem()));
        prefs.setValue("fontStyle", String.valueOf(style));
        // getRGB includes the alpha byte, so an opaque color is saved as a negative number, which
        // the constructor's new Color(int) reads back.
        prefs.setValue("fontColor", String.valueOf(this.fontColor.getRGB()));                
        prefs.setValue("fontAlignment", String.valueOf(align));

        prefs.setValue("autoCaptions",String.valueOf(autoCaptionsCheck.isSelected()));

        // The cache setting is both saved and applied to the main window at once.
        prefs.setValue("UseCache",String.valueOf(useCacheCheck.isSelected()));
        AppLauncher.mainWindow.setThumbnailCacheEnabled(useCacheCheck.isSelected());
        
        // The directory text is always saved. Thumbnails is switched only when the text differs
        // from the current cache directory's absolute path.
        prefs.setValue("CacheDir",cacheDirField.getText());
        if(cacheDirField.getText().compareTo(Thumbnails.getCacheDir().getAbsolutePath())!=0){
            Thumbnails.setCacheDir(cacheDirField.getText());
        }
        // The same object as this.
        PreferencesDialog pd = PreferencesDialog.this;
        // Only unchecked entries are written, and they are written as false; checked entries keep
        // their stored true.
        for (int i = 0; i < pd.messageList.getModel().getSize(); i++) {
            JCheckBox cb = (JCheckBox) pd.messageList.getModel().getElementAt(i);
            if (!cb.isSelected()) {
                String key = cb.getName();//e.g. thumbnailShowOutOfMemory
                AppPreferences.save().setValue(key, Boolean.FALSE.toString());
            }
        }
       
    }

    /**
     * Rebuilds the sample font from the check boxes and keeps its family and size. Underline is
     * not a Font style bit here, so it goes to the sample's highlighted flag instead.
     */
    public final void updateFontStyle(){
       Font f=sampleText.getFont();
       int style=Font.PLAIN;
       if(boldCheck.isSelected()){
           style=Font.BOLD;
       }
       if(italicCheck.isSelected()){
           style=style|Font.ITALIC;
       }
       sampleText.highlighted=underlineCheck.isSelected();
       // deriveFont(int) changes only the style.
       sampleText.setFont(f.deriveFont(style));
    }

    /**
     * Maps the radio selection to the same SwingConstants values that savePreferences stores; the
     * result is Left when neither Center nor Right is selected.
     */
    public final void updateFontAlignment(){
        int align=SwingConstants.LEFT;
        if(centerAlignRadio.isSelected()){
            align=SwingConstants.CENTER;
        }else if(rightAlignRadio.isSelected()){
            align=SwingConstants.RIGHT;
        }
        sampleText.setHorizontalAlignment(align);
    }

    /**
     * Opens the color chooser on the current text color. A non-null result becomes fontColor and
     * the sample's foreground, and the palette label is repainted; null changes nothing.
     */
    final void pickTextColor(){

        PaintChooserDialog colorPane=new PaintChooserDialog(this, Messages.getString("Choose_Text_Color"), fontColor,null);
        colorPane.setVisible(true);
        if(colorPane.getColor()!=null){
            fontColor=colorPane.getColor();
            sampleText.setForeground(fontColor);
            colorPalette.repaint();
        }
       
    }
  
    boolean settingsChanged=false;    

    /**
     * Size spinners, built in the constructor on the orientation-specific models.
     */
    protected JSpinner horizontalSpinner;

    protected JSpinner verticalSpinner;

    /**
     * Class logger; it writes one debug message during construction.
     */
    static Logger logger = Logger.getLogger(PreferencesDialog.class);

    /**
     * Builds the cache tab in a GridBagLayout: the use-cache box, a read-only directory field with
     * Browse, explanatory text, and a row with Clear and the cache size. The directory, Browse,
     * Clear and size controls start enabled only when caching is on.
     */
    private JPanel buildCachePanel(){
        JPanel result=new JPanel(new GridBagLayout());

        // 10-pixel padding inside the cache tab.
        result.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        result.setOpaque(false);

        String val=null;
        AppPreferences prefs=AppPreferences.save();
       
        
        useCacheCheck=new JCheckBox(Messages.getString("UseCache"));
        useCacheCheck.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        useCacheCheck.setMargin(new Insets(0, 0, 0, 0));
        // Caching defaults to on when nothing is stored.
        useCacheCheck.setSelected(true);
        useCacheCheck.setOpaque(false);
        useCacheCheck.setRequestFocusEnabled(false);
        if(prefs!=null){
            val=prefs.getValue2("UseCache");
        }
        if(val!=null){
            useCacheCheck.setSelected(Boolean.valueOf(val));
        }
        
        // Toggling goes to itemStateChanged, which keeps the enabled states set here in step.
        useCacheCheck.addItemListener(this);

        GridBagConstraints gbc=new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.insets=new Insets(0,0,10,0);
        result.add(useCacheCheck,gbc);

        cacheDirField=new JTextField();
        cacheDirField.setText(Thumbnails.getCacheDir().getAbsolutePath());
        // The path cannot be typed; only Browse changes it.
        cacheDirField.setEditable(false);
        cacheDirField.setEnabled(useCacheCheck.isSelected());

        gbc=new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=2;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.EAST;
        gbc.weightx=0.5;
        gbc.insets=new Insets(0,0,0,0);
        
        result.add(cacheDirField,gbc);

        browseButton=new JButton(Messages.getString("Browse"));
        browseButton.setEnabled(useCacheCheck.isSelected());
        browseButton.addActionListener(this);
        browseButton.setOpaque(false);
        browseButton.setRequestFocusEnabled(false);

        gbc=new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=2;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.insets=new Insets(0,2,0,0);

        result.add(browseButton,gbc);

        clearCacheButton=new JButton(Messages.getString("Clear"));
        clearCacheButton.setEnabled(useCacheCheck.isSelected());
        // Clear gets Browse's preferred size so the two buttons match.
        clearCacheButton.setPreferredSize(browseButton.getPreferredSize());
        clearCacheButton.addActionListener(this);
        clearCacheButton.setOpaque(false);
        clearCacheButton.setRequestFocusEnabled(false);

        gbc=new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=3;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.weighty=0.5;
        gbc.insets=new Insets(5,16,0,0);        

        // This placement does not last: adding clearCacheButton to btnBox below moves it there,
        // because a Swing component has only one parent.
        result.add(clearCacheButton,gbc);

        JTextArea txts=new JTextArea(5,20);
        // Uses the caption tab's font, so captionArea must already have its font set.
        txts.setFont(captionArea.getFont());
        txts.setEditable(false);
        txts.setLineWrap(true);
        txts.setText(Messages.getString("PrefCacheExplain"));
        txts.setWrapStyleWord(true);
        txts.setAutoscrolls(false);
        txts.setBorder(null);
        txts.setOpaque(false);

        gbc=new GridBagConstraints();
        gbc.gridwidth=2;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,0,10,0);
        result.add(txts,gbc);
                

        Box btnBox=Box.createHorizontalBox();
        // Clear sits at the left of the size row, and glue pushes the size labels to the right.
        btnBox.add(clearCacheButton);
        btnBox.add(Box.createHorizontalGlue());

        // The size label and its value are enabled with the cache setting.
        cacheSizeLabel=new JLabel(Messages.getString("CacheSizeLbl"));
        cacheSizeLabel.setEnabled(useCacheCheck.isSelected());
        btnBox.add(cacheSizeLabel);
        btnBox.add(Box.createHorizontalStrut(5));
        cacheSizeValueLabel=new JLabel();
        cacheSizeValueLabel.setEnabled(useCacheCheck.isSelected());
        // The size is measured once when the tab is built and again after Clear.
        cacheSizeValueLabel.setText(formatCacheSize());
        btnBox.add(cacheSizeValueLabel);

        gbc=new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=3;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor=GridBagConstraints.NORTH;
        gbc.weighty=0.5;
        gbc.insets=new Insets(10,0,0,0);

        result.add(btnBox,gbc);

        return result;
    }

    /**
     * Fills the message-reset tab with a scrollable check list. An entry is added for a key only
     * when its stored value is exactly "true", so a missing or other value leaves it out and the
     * list can be empty. Each check box is named with its key so savePreferences can write that
     * key back.
     */
    private void buildResetPanel() {
        resetPanel.setLayout(null);
        resetPanel.setOpaque(false);
        JLabel msg2ResetLabel = new JLabel(Messages.getString("MsgResetMsg"));
        msg2ResetLabel.setBounds(20, 8, 400, 42);
        // Entries are JCheckBox objects drawn by CheckBoxCellRenderer; the list's mouse events go
        // to CheckBoxToggleMouseAdapter.
        messageList = new MessageCheckList(this);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical scrollbar is always shown and the horizontal one never.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setBounds(20, 60, 400, 235);
        messageList.setCellRenderer(new CheckBoxCellRenderer(this));

        messageList.addMouseListener(new CheckBoxToggleMouseAdapter(this));
        
        messageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Raw List that holds the entries in the order the keys are checked below.
        List listData = new ArrayList();
        String key = "ZoomInKey";
        // AppPreferences.save() is called here without a null check.
        String val = AppPreferences.save().getValue2(key);
        JCheckBox messageCheckBox;
        // The comparison is case-sensitive, so only the exact string "true" adds an entry.
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgZoomInMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            // The key is kept as the component name for savePreferences; the entry starts checked.
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "ZoomOutKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgZoomOutMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "ZoomInOnAddKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgZoomAddMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "matteApplyToAllNotUndoable";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgApplyMatMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "shadowApplyToAllNotUndoable";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgApplyShadowMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "thumbnailShowOutOfMemory";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgThumbMemoryMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "thumbnailShowIOError";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgBadPhotoMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "addBkgndAsPhotoWarnKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgAddBkgnsAsPhotoMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "importDifferentShapeKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgImportDiffPageSizeMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "addDiffShapeAlbumKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgAddDiffShapeAlbumMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "TrimPopupMessageKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgShowTrimAreaPopup"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "GrowPhotoKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgGrowPhotoMsg"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        key = "PremiumCDPrintKey";
        val = AppPreferences.save().getValue2(key);
        if (val != null && val.equals(Boolean.TRUE.toString())) {
            messageCheckBox = new JCheckBox(Messages.getString("MsgPremiumCDSurface"));
            messageCheckBox.setBackground(messageList.getBackground());
            messageCheckBox.setName(key);
            messageCheckBox.setSelected(true);
            listData.add(messageCheckBox);
        }
        // All collected entries become the list's data in one call.
        messageList.setListData(listData.toArray());
        // The list becomes the scroll pane's view.
        scrollPane.getViewport().add(messageList);
        resetPanel.add(msg2ResetLabel);
        resetPanel.add(scrollPane);
    }

    /**
     * Unit choice; its index is mapped to and from the stored RulerUnits value in the constructor
     * and savePreferences.
     */
    JComboBox rulerUnitsCombo;

    /**
     * Tells Browse from Clear by comparing the action command with the localized labels; the
     * buttons were created with those labels, which become their default action commands.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().contentEquals(Messages.getString("Browse"))){
            // The chooser opens on the parent of the current cache directory and accepts a single
            // directory.
            JFileChooser fc=new JFileChooser(Thumbnails.getCacheDir().getParentFile());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setDialogTitle(Messages.getString("SelectCacheFolder"));
            fc.setMultiSelectionEnabled(false);
            // Nothing changes if the chooser is not approved.
            if(fc.showDialog(this,Messages.getString("Select"))==JFileChooser.APPROVE_OPTION){
                // A .thumbnails subfolder is appended to the chosen folder. The new path takes
                // effect only when savePreferences runs.
                cacheDirField.setText(fc.getSelectedFile().getAbsolutePath()+File.separator+".thumbnails");
            }
        }
        if(e.getActionCommand().contentEquals(Messages.getString("Clear"))){
            // Only a Yes answer clears the cache.
            if(JOptionPane.showConfirmDialog(this,Messages.getString("AskClearCache"),Messages.getString("ClearCacheTitle"),
                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                // Deletes the whole cache directory right away, whether or not the dialog is later
                // confirmed.
                FileUtil.deleteRecursive(Thumbnails.getCacheDir());
                cacheSizeValueLabel.setText(formatCacheSize());
            }
        }
    }

    /**
     * Set in the constructor from PageSizing.scaledDpi.
     */
    float rulerScale=1;
    /**
     * Built in the constructor for the page orientation; each model's maximum equals its starting
     * value.
     */
    SpinnerNumberModel horizontalModel;
    SpinnerNumberModel verticalModel;

    /**
     * Formats the cache directory's size in KB, or in MB once it is above 1024 KB, with at most
     * one decimal.
     */
    private static String formatCacheSize(){
        DecimalFormat df=new DecimalFormat();
        df.setMaximumFractionDigits(1);
        long dSize=FileUtil.getDirectorySize(Thumbnails.getCacheDir());
        // Bytes are divided as longs before the float conversion, which drops the remainder: 1536
        // bytes shows as 1 KB.
        float fs=dSize/1024L;
        // For example, 3,500,000 bytes gives 3417 KB, which is above 1024, so 3417/1024 is
        // formatted as 3.3 MB.
        if(fs>1024){
            return df.format(fs/1024)+" MB";
        }else{
            // Values up to 1024 KB inclusive stay in KB and use the locale's grouping, so 1024
            // shows as 1,024 KB in an English locale.
            return df.format(fs)+" KB";
        }
    }

    /**
     * Handles only the use-cache box: its state sets the enabled state of the directory field,
     * Browse, Clear and both size labels.
     */
    public void itemStateChanged(ItemEvent e) {
        Object src=e.getItemSelectable();
        if(src==useCacheCheck){
            cacheDirField.setEnabled(useCacheCheck.isSelected());
            browseButton.setEnabled(useCacheCheck.isSelected());
            clearCacheButton.setEnabled(useCacheCheck.isSelected());
            cacheSizeLabel.setEnabled(useCacheCheck.isSelected());
            cacheSizeValueLabel.setEnabled(useCacheCheck.isSelected());
        }
    }

    
}
