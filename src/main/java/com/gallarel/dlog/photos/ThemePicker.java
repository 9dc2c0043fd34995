/*
 * Wizard page that lists theme project folders in a table and shows a preview image and an HTML
 * description for the selected one. loadThemes empties the shared table model and walks the theme
 * root recursively through scanThemeFolders. It filters folders by the projectType and projectSize
 * wizard values when these are set, then sorts on the first column and selects the first row.
 * Selecting a row triggers valueChanged, which sizes and loads the preview and description.
 * validateContents refuses an empty table or a missing selection, and valueFrom returns the
 * selected folder from the hidden fifth column while storing its orientation and size in wizard
 * data.
 */
package com.gallarel.dlog.photos;

import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileNameComparator;
import com.gallarel.util.ImagePanel;
import com.gallarel.util.Messages;
import com.gallarel.util.ProductType;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

/**
 * The page listens to its own table's selection, so valueChanged drives the preview.
 */
public class ThemePicker extends TransparentWizardPage implements ListSelectionListener {
    /**
     * Static, so every ThemePicker shares one model and its rows; loadThemes casts it to
     * DefaultTableModel and empties it before each scan.
     */
    private static ThemeTableModel themeRegistry = new ThemeTableModel();

    private JTable themeTable;

    /**
     * Shows the selected theme's .jpg or .png; its height stays 129 pixels from the constructor
     * bounds while setPreviewSize changes only the width.
     */
    private ImagePanel preview = new ImagePanel();
    /**
     * Read-only HTML pane, filled from the theme's .html or .htm file, or with a generic text when
     * neither loads.
     */
    private JEditorPane description = new JEditorPane();
    /**
     * Starts ticked; it is hidden together with the description when no row is selected or no
     * themes were found.
     */
    private JCheckBox customCheckBox = new JCheckBox();
    private JRadioButton insertAtEndButton = new JRadioButton();
    private JRadioButton insertAfterButton = new JRadioButton();
    private Box insertOptions = Box.createVerticalBox();

    static {
        Logger.getLogger(ThemePicker.class);
    }

    /**
     * Builds a null-layout page with fixed bounds for every component; any exception during setup
     * is only printed, which leaves a partly built page.
     */
    public ThemePicker() {
        super(false, true);
        try {
            this.setPageBackground(Color.WHITE);
            this.setLayout(null);
            this.setPreferredSize(new Dimension(525, 430));
            final ProjectCellRenderer renderer = new ProjectCellRenderer(this);
            this.themeTable = new JTable(ThemePicker.themeRegistry);
            this.themeTable.setName("theme");
            this.themeTable.setIntercellSpacing(new Dimension(0, 0));
            this.themeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.themeTable.getSelectionModel().addListSelectionListener(this);
            this.themeTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
            this.themeTable.getColumnModel().getColumn(3).setCellRenderer(renderer);
            this.themeTable.setShowGrid(false);
            this.themeTable.setRowHeight(20);
            // Must stay off: sortByColumn fires a structure change, which would otherwise rebuild
            // the columns and drop these renderers and the widths set by sizeColumns.
            this.themeTable.setAutoCreateColumnsFromModel(false);
            // Widths are set after auto-creation is turned off, so later structure changes keep
            // them.
            this.sizeColumns();
            this.themeTable.getTableHeader().addMouseListener(new ColumnHeaderListener(this));
            final Border border = BorderFactory.createLineBorder(Color.lightGray, 2);
            this.preview.setBorder(border);
            this.preview.setBounds(new Rectangle(288, 221, 172, 129));
            this.preview.setLayout(null);
            this.preview.setCover(true);
            this.description.setContentType("text/html");
            this.description.setOpaque(false);
            this.description.setEditable(false);
            this.description.setBounds(38, 222, 240, 100);
            this.description.addHyperlinkListener(new DescriptionLinkListener(this));
            final JScrollPane pane = new JScrollPane(this.themeTable);
            pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            pane.setRequestFocusEnabled(false);
            pane.setBounds(4, 10, 511, 202);
            // On Windows the viewport is painted white, so its empty part matches the white page
            // background.
            if (UiUtils.isWindows()) {
                pane.getViewport().setBackground(Color.WHITE);
            }
            this.customCheckBox.setText(Messages.getString("Mix_CustomBtn"));
            this.customCheckBox.setName("custom");
            this.customCheckBox.setToolTipText(Messages.getString("Mix_CustomBtnTT"));
            this.customCheckBox.setBounds(38, 322, 220, 26);
            this.customCheckBox.setSelected(true);
            this.customCheckBox.setOpaque(false);

            // The group makes the two insert choices exclusive; insert-after starts selected.
            final ButtonGroup group = new ButtonGroup();
            group.add(this.insertAfterButton);
            group.add(this.insertAtEndButton);
            this.insertAfterButton.setText("Insert after the current Page");
            this.insertAfterButton.setName("insertAfter");
            this.insertAfterButton.setToolTipText("Insert new pages after the currently selected page");
            this.insertAfterButton.setSelected(true);
            this.insertAfterButton.setOpaque(false);
            this.insertAtEndButton.setText("Insert after the last Page");
            this.insertAtEndButton.setName("insertAtEnd");
            this.insertAtEndButton.setToolTipText("Insert new pages after the last page");
            this.insertAtEndButton.setOpaque(false);
            this.insertOptions.setBounds(38, 358, 220, 44);
            this.insertOptions.add(this.insertAfterButton);
            this.insertOptions.add(this.insertAtEndButton);
            this.insertOptions.add(Box.createVerticalGlue());
            this.add(pane);
            this.add(this.preview);
            this.add(this.description);
            this.add(this.customCheckBox);
            this.add(this.insertOptions);
            // The box is added but hidden; only showInsertOptions reveals it.
            this.insertOptions.setVisible(false);
            this.themeTable.addKeyListener(new ThemeFolderKeyListener(this));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // sets fixed column widths; columns after the fourth are hidden
    // ======================================
    private void sizeColumns() {
        // Index 4, which holds each theme's folder as a File, falls into the default case and is
        // pinned to zero width, so valueChanged and valueFrom can still read it from the model
        // while the user never sees it.
        final int columnCount = this.themeTable.getModel().getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            final TableColumn column = this.themeTable.getColumnModel().getColumn(i);
            switch (i) {
                case 0:
                    column.setPreferredWidth(190);
                    break;
                case 1:
                    column.setPreferredWidth(150);
                    break;
                case 2:
                    column.setPreferredWidth(75);
                    break;
                case 3:
                    column.setPreferredWidth(40);
                    break;
                default:
                    column.setPreferredWidth(0);
                    column.setMinWidth(0);
                    column.setMaxWidth(0);
                    break;
            }
        }
    }

    // Load project themes into the table
    // ==========================================================================================
    public final void loadThemes(String selectedPath) {
        ((DefaultTableModel) this.themeTable.getModel()).setRowCount(0);
        // The rows were just cleared, so each call rebuilds the list from scratch. A null path
        // falls back to the default themes folder joined from the ComponentsDir and ThemesDir
        // message values; when a path is given, the wizard's themeSubFolder, if set, is appended
        // to it as a child folder.
        if (selectedPath == null) {
            selectedPath = Messages.getString("ComponentsDir") + File.separator + Messages.getString("ThemesDir");
        }
        else {
            final String selectedFolder = (String) this.getWizardData("themeSubFolder");
            if (selectedFolder != null) {
                // need to select project theme sub-folder now
                selectedPath = selectedPath.concat(File.separator.concat(selectedFolder));
            }
        }
        final File themePath = new File(selectedPath);
        // A missing, non-directory or unreadable root leaves the table empty, which the else
        // branch below reports as missing themes.
        if (themePath.exists() && themePath.isDirectory() && themePath.canRead()) {
            this.scanThemeFolders(themePath);
        }
        // Sorting on the name column comes before selecting row 0, so the first theme in sorted
        // order is the one selected and previewed.
        this.sortByColumn(0, true);
        if (this.themeTable.getRowCount() > 0) {
            // Selecting a row fires valueChanged, which loads that theme's preview and
            // description.
            this.themeTable.setRowSelectionInterval(0, 0);
        }
        else {
            this.description.setText(Messages.getString("MissingThemes"));
            this.preview.setVisible(false);
            this.customCheckBox.setVisible(false);
        }
    }

    // method to determine if the given theme path is a valid project theme
    // ========================================================================
    private static boolean isThemeFolder(final File theme) {
        // A folder counts as a theme only if it holds a project file named after itself, for
        // example Travel/Travel.st1; its other contents are not checked.
        final File themeProject = new File(theme, theme.getName() + ".st1");
        return themeProject.exists();
    }

    // Return a description of this task in terms understandable by the user
    // ==========================================================================
    public static String getDescription() {
        return Messages.getString("Mix_Theme");
    }

    /**
     * Depth-first walk in FileNameComparator order: folders that are themes become rows, other
     * folders are searched further, and plain files are ignored. Each theme must pass the type and
     * size filters before it is added, and a theme whose properties cannot be read is skipped.
     */
    private void scanThemeFolders(final File themePath) {
        if (themePath.isDirectory()) {
            // listFiles returns null on an I/O error, which ends this branch without adding rows.
            final File[] themes = themePath.listFiles();
            if (themes != null && themes.length > 0) {
                Arrays.sort(themes, FileNameComparator.INSTANCE);
                for (int j = 0; j < themes.length; j++) {
                    final File theme = themes[j];
                    final String name = theme.getName();
                    if (theme.isDirectory()) {
                        if (isThemeFolder(theme)) {
                            // obtain information of the project
                            // ======================================================
                            final List propertyList = new ArrayList();
                            propertyList.add("pageCount");
                            propertyList.add("projectSize");
                            propertyList.add("projectType");
                            final Map propertyMap = readThemeProperties(theme, propertyList);
                            // readThemeProperties returns null when the project file fails to
                            // parse or read, so that theme is left out.
                            if (propertyMap == null) {
                                continue;
                            }
                            // check if limitation on project type is indicated
                            // ==============================================================
                            Object expectedValueObject = this.getWizardData("projectType");
                            if (expectedValueObject != null && expectedValueObject instanceof ProductType) {
                                final ProductType expectedType = (ProductType) expectedValueObject;
                                if (expectedType != ProductType.CUSTOM) {
                                    final Object budle = propertyMap.get("projectType");
                                    if (budle != null) {
                                        // valueOf throws for a name that is not a ProductType
                                        // constant.
                                        final ProductType projectType = ProductType.valueOf((String) budle);
                                        // Only the five listed types must equal the wanted type; a
                                        // theme of any other type passes, and a matching one falls
                                        // through to the default break.
                                        switch (projectType) {
                                            case BOOK:
                                            case CARD:
                                            case POSTCARD:
                                            case CALENDAR:
                                            case CDDVD:
                                                if (!projectType.equals(expectedType)) {
                                                    continue;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            // check if limitation on project size is indicated
                            // ==============================================================
                            final int width = Integer.parseInt((String) propertyMap.get("maxOutputWidth"));
                            // Like the width above, the height must be a decimal string in the
                            // map; parseInt throws on a missing or non-numeric value.
                            final int height = Integer.parseInt((String) propertyMap.get("maxOutputHeight"));
                            // The size filter needs an exact pixel match: a wanted 1275 x 1650
                            // Dimension keeps only themes whose maxOutputWidth and maxOutputHeight
                            // are 1275 and 1650.
                            expectedValueObject = this.getWizardData("projectSize");
                            if (expectedValueObject != null && expectedValueObject instanceof Dimension) {
                                final Dimension projectSize = new Dimension(width, height);
                                if (!projectSize.equals(expectedValueObject)) {
                                    continue;
                                }
                            }
                            // by now if the file passed the limitations,
                            // display it in the list
                            // =================================================================
                            String directoryName = formatInches(width) + " x " + formatInches(height);
                            // The size column holds HTML, so 1275 by 1650 is shown as four and a
                            // quarter by five and a half, with the fractions written as entities
                            // that the table's label rendering displays.
                            directoryName = "<html>" + directoryName + "</html>";
                            Integer pageCount = 0;
                            final Object pageCountObject = propertyMap.get("pageCount");
                            // pageCount stays 0 when the property is absent; when present, the
                            // value must already be an Integer.
                            if (pageCountObject != null) pageCount = (Integer) pageCountObject;
                            // Row layout: theme name, the name of the containing folder (read by
                            // orientationOf), size text, page count, and the folder itself in the
                            // hidden column 4.
                            final Object[] rowObject = { name, theme.getParentFile().getName(), directoryName, pageCount, theme };
                            ((DefaultTableModel) this.themeTable.getModel()).addRow(rowObject);
                        }
                        else {
                            // A directory that is not a theme is searched recursively, so themes
                            // can sit at any depth.
                            this.scanThemeFolders(theme);
                        }
                    }
                }
            }
        }
    }

    // reads the requested properties from the theme's project file
    // and deletes the theme's objects/data.txt if present
    // ==========================================================================
    private static Map readThemeProperties(final File theme, final List propertyList) {
        // Parse and I/O errors are swallowed, which leaves the map null for the caller to skip.
        final File themeProject = new File(theme, theme.getName() + ".st1");
        Map propertyMap = null;
        try {
            propertyMap = ProjectFileManager.readProjectInfo(themeProject, propertyList);
        }
        catch (final JDOMException e) {
            // empty
        }
        catch (final IOException e) {
            // empty
        }
        // Any objects/data.txt is deleted on every call, whether or not the read worked, and
        // valueFrom triggers this again for the chosen theme.
        final File themeObjects = new File(theme, "objects");
        final File themeHash = new File(themeObjects, "data.txt");
        if (themeHash.exists()) {
            themeHash.delete();
        }
        return propertyMap;
    }

    // ==================================================================================================
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        // Intermediate events are ignored while a selection is still changing, so the preview
        // loads once for each final selection.
        if (!event.getValueIsAdjusting()) {
            final int selectedRowNumber = this.themeTable.getSelectedRow();
            if (selectedRowNumber >= 0) {
                // The wait cursor is restored at the end of this branch.
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The preview is resized from the row's orientation before its image is set.
                this.setPreviewSize();
                final File projectDir = (File) this.themeTable.getModel().getValueAt(selectedRowNumber, 4);
                try {
                    // A .jpg named after the folder is preferred and a .png is tried only when it
                    // is missing; any failure is reported without stopping the description update.
                    File previewFile = new File(projectDir, projectDir.getName() + ".jpg");
                    if (!previewFile.exists()) previewFile = new File(projectDir, projectDir.getName() + ".png");
                    this.preview.setImage(previewFile.getAbsolutePath(), false);
                    this.preview.setVisible(true);
                    this.preview.repaint();
                }
                catch (final Throwable e) {
                    ErrorReporter.showException(e, "Error, unable to load preview image.");
                }
                File descriptionFile = new File(projectDir, projectDir.getName() + ".html");
                if (!descriptionFile.exists()) descriptionFile = new File(projectDir, projectDir.getName() + ".htm");
                this.description.setVisible(true);
                this.customCheckBox.setVisible(true);
                if (descriptionFile.exists()) {
                    try {
                        final Document doc = this.description.getDocument();
                        // JEditorPane.setPage skips reloading when the URL matches the document's
                        // stream property, so clearing that property forces the new page to load.
                        doc.putProperty("stream", null);
                        this.description.setPage(descriptionFile.toURI().toURL());
                    }
                    catch (final IOException ioe) {
                        this.description.setText(UiUtils.formatKey("DefaultThemeInfo", new Object[] { projectDir.getName() }));
                    }
                }
                else {
                    // Without an .html or .htm file, or when it fails to load, a generic text naming
                    // the folder is shown.
                    this.description.setText(UiUtils.formatKey("DefaultThemeInfo", new Object[] { projectDir.getName() }));
                }
                this.setCursor(Cursor.getDefaultCursor());
            }
            else {
                this.description.setVisible(false);
                this.customCheckBox.setVisible(false);
                this.preview.imagePath = null;
                this.preview.setVisible(false);
                this.preview.repaint();
            }
        }
    }

    // Set the size of the preview image, keeping its current height. If the orientation
    // is 1 (square picture), the width has the same size as the height, if it
    // is 2 (portrait), the width is height*0.75, and otherwise the width is height*1.33.
    // ==================================================================================================
    private void setPreviewSize() {
        // The height comes from the preview's current size, 129 from the constructor bounds, so a
        // portrait theme gets width round(129 * 0.75) = 97 and a landscape one round(129 * 1.33) =
        // 172, while the height does not change.
        final int selectedRowNumber = this.themeTable.getSelectedRow();
        if (selectedRowNumber >= 0) {
            int orientation = this.orientationOf(selectedRowNumber);
            final int height = this.preview.getHeight();
            if (orientation == 1) {
                // Square picture
                this.preview.setSize(height, height);
            }
            else if (orientation == 2) {
                // Portrait picture
                this.preview.setSize(Math.round(height * 0.75f), height);
            }
            else {
                // Landscape picture
                this.preview.setSize(Math.round(height * 1.33f), height);
            }
        }
    }

    // formats a pixel length at 300 dpi as inches
    // ===================================================================
    private static String formatInches(final int pixelLength) {
        // Only the three listed lengths get fractions; any other length is divided by 300 in
        // integer arithmetic, so 2400 gives "8" and 1700 gives "5", with the remainder dropped.
        String formattedLength;
        switch (pixelLength) {
            case 1275:
                formattedLength = "4&frac14;";
                break;
            case 1650:
                formattedLength = "5&frac12;";
                break;
            case 2550:
                formattedLength = "8&frac12;";
                break;
            default:
                formattedLength = String.valueOf(pixelLength / 300);
                break;
        }
        return formattedLength;
    }

    // Return the orientation value of a project.
    // It returns 1 if the project is square, 2 if it's portrait, and otherwise 0
    // ==============================================================================================
    private int orientationOf(final int rowNum) {
        // Orientation comes from the name of the folder holding the theme (column 1), compared
        // exactly against the Dir_Square and Dir_Portrait message values; any other folder name
        // yields 0, which setPreviewSize treats as landscape.
        int orientation = 0;
        final String status = (String) this.themeTable.getModel().getValueAt(rowNum, 1);
        if (status.equals(Messages.getString("Dir_Square"))) {
            orientation = 1;
        }
        else if (status.equals(Messages.getString("Dir_Portrait"))) {
            orientation = 2;
        }
        return orientation;
    }

    // Selects the table row of the theme folder with the given path.
    // ======================================================================================================
    public final void selectThemeNamed(final String themeName) {
        // The path must be a theme folder, and rows are then matched on the folder name alone, so
        // the first row with that name is selected even if it came from a different parent folder.
        // A null, non-theme or unlisted path leaves the selection unchanged.
        final File theme = themeName != null ? new File(themeName) : null;
        if (themeName != null && ThemePicker.isThemeFolder(theme)) {
            final String name = theme.getName();
            final int rowCount = this.themeTable.getRowCount();
            final DefaultTableModel model = (DefaultTableModel) this.themeTable.getModel();
            boolean found = false;
            for (int i = 0; !found && i < rowCount; i++) {
                if (name.equals(model.getValueAt(i, 0))) {
                    // Selecting the row fires valueChanged, which refreshes the preview.
                    this.themeTable.setRowSelectionInterval(i, i);
                    this.themeTable.scrollRectToVisible(this.themeTable.getCellRect(i, i, false));
                    found = true;
                }
            }
        }
    }

    // sorts the themeTable model based on the selected columnIndex
    // =====================================================================================
    public final void sortByColumn(final int columnIndex, final boolean isAscent) {
        // Sorts the model's live row vector in place with ColumnComparator, then fires a structure
        // change so the table redraws; because columns are not recreated from the model, the
        // renderers and widths survive. An empty model is left alone.
        final DefaultTableModel model = (DefaultTableModel) this.themeTable.getModel();
        final int count = model.getRowCount();
        if (count > 0) {
            // sort data vector
            final Vector modelData = model.getDataVector();
            final ColumnComparator comparator = new ColumnComparator(this, columnIndex, isAscent);
            Collections.sort(modelData, comparator);
            // fire model structure changed to force table to redraw
            model.fireTableStructureChanged();
        }
    }

    /**
     * Reveals the two insert radio buttons that the constructor adds hidden, with insert-after
     * preselected.
     */
    public final void showInsertOptions() {
        this.insertOptions.setVisible(true);
    }

    @Override
    protected String validateContents(final Component component, final Object event) {
        // Returns an error message while the table is empty (every theme filtered out or none
        // found) or nothing is selected, and null only when a row is selected.
        if (this.themeTable.getRowCount() == 0) {
            return Messages.getString("Mix_AllThemesFiltered");
        }
        else if (this.themeTable.getSelectionModel().isSelectionEmpty()) {
            return Messages.getString("Mix_NoThemeMsg");
        }
        return null;
    }

    @Override
    protected Object valueFrom(final Component comp) {
        // For the theme table, returns the selected theme folder and, as side effects, stores its
        // orientation and exact pixel size under orientation and projectSize in the wizard data;
        // with no selection it returns null and stores nothing. Other components go to the
        // superclass.
        if (comp instanceof JTable) {
            File selectedTheme = null;
            final JTable localThemeTable = (JTable) comp;
            final int row = localThemeTable.getSelectedRow();
            if (row >= 0) {
                selectedTheme = (File) localThemeTable.getModel().getValueAt(row, 4);
                final int orientation = this.orientationOf(row);
                this.putWizardData("orientation", orientation);
                final List propertyList = new ArrayList();
                propertyList.add("projectSize");
                final Map propertyMap = ThemePicker.readThemeProperties(selectedTheme, propertyList);
                final int width = Integer.parseInt((String) propertyMap.get("maxOutputWidth"));
                final int height = Integer.parseInt((String) propertyMap.get("maxOutputHeight"));
                this.putWizardData("projectSize", new Dimension(width, height));
            }
            return selectedTheme;
        }
        return super.valueFrom(comp);
    }
}
