package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.WaitSpinner;
import com.gallarel.imagemeta.PageImageButtons;
import com.gallarel.util.BackgroundTask2;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

/**
 * Page Selection panel
 */
public class PageSelectionPanel extends JPanel implements ActionListener, ItemListener {

    /**
     * The input field for page ranges
     */
    JTextField rangeField;

    
    /**
     * The Select All button
     */
    JButton selectButton;
    
    
    /**
     * The Unselect All button
     */
    JButton clearButton;

    /**
     * The document that was loaded
     */
    PageImageButtons document;
    
    
    /**
     * Page items for select page control area
     */
    ArrayList pageItems;


    /**
     * Box containing control items for page selection
     */
    Box pageBox;
    
    
    /**
     * The containing scroll pane
     */
    JScrollPane pageScroll;


    /**
     * Image "Loading" label
     */
    WaitSpinner loadingLabel;


    /**
     * Size of the image
     */
    static final Dimension THUMBNAIL_SIZE = new Dimension(125, 125);


    /**
     * Injected page selection flag
     */
    @InjectedResource(key="PageSelectionPanel.pageSelected")
    boolean pageSelected;

    /**
     * The logger for this class
     */
    static Logger LOGGER = Logger.getLogger(PageSelectionPanel.class);

    /**
     * Create a page selection panel
     */
    public PageSelectionPanel(PageImageButtons document) {
        super();
        this.document = document;
        this.pageItems = new ArrayList();
        try {
            // Injection runs first so that injected fields are set before the rest of the panel is
            // built.
            ResourceInjector.get().inject(new Object[]{this});
            this.setLayout(new BorderLayout(0,15));
            this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); //top left bottom right
            
            //create the loading label
            String label = Messages.getFormattedString("PageSelectionPanel.PleaseWait",
                    Messages.getString("Common.project"), 
                    Messages.getString("PageSelectionPanel.PageIsLoaded"));
            
            loadingLabel = new WaitSpinner(label, 14);
            
            pageScroll = new JScrollPane();
            pageScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            pageScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            pageScroll.getViewport().setBackground(UIManager.getColor("Table.background"));
            pageScroll.getVerticalScrollBar().setUnitIncrement(135);
            
            pageScroll.setPreferredSize(new Dimension(535, 312));
            
            JPanel rangeAlignPanel = new JPanel(new BorderLayout(0,15));
            
            rangeAlignPanel.add(pageScroll, BorderLayout.CENTER);
            
            //print all pages or page range
            JLabel rangeLabel = new JLabel(Messages.getString("dialog.print.label.range"));
            rangeField = new JTextField(15);
            rangeField.setMaximumSize(rangeField.getPreferredSize());
            // pageItems is still empty here, so getPageRanges returns null and the field starts
            // blank.
            PageRanges newRanges = getPageRanges();
            String initialText = (newRanges != null) ? newRanges.toString():"";
            rangeField.setText(initialText);
            rangeField.setInputVerifier(new PageRangeVerifier(this));
            rangeField.addKeyListener(new PageRangeKeyListener(this));
            
            //align description with the range field
            JLabel rangeDescLabel = new JLabel(Messages.getString("dialog.print.label.range.desc"));
            // The description is indented by the range label's width plus the same 5-pixel strut
            // used before the field, so it lines up under the field.
            int labelWidth = rangeDescLabel.getFontMetrics(rangeLabel.getFont()).stringWidth(rangeLabel.getText());
            Border border = BorderFactory.createEmptyBorder(3, labelWidth + 5, 0, 0);
            rangeDescLabel.setBorder(border);
            
            JPanel rangeLabelPanel = new JPanel(new BorderLayout());
            rangeLabelPanel.add(rangeDescLabel, BorderLayout.SOUTH);
            rangeAlignPanel.add(rangeLabelPanel, BorderLayout.SOUTH);
            
            this.add(rangeAlignPanel, BorderLayout.CENTER);
            
            
            Box pageActionBox = Box.createHorizontalBox();
            pageActionBox.add(rangeLabel);
            pageActionBox.add(Box.createHorizontalStrut(5));
            pageActionBox.add(rangeField);
            
            pageActionBox.add(Box.createHorizontalGlue());

            selectButton = new JButton(Messages.getString("dialog.print.button.select"));
            selectButton.addActionListener(this);
            LOGGER.debug("Select button state: " + selectButton.isEnabled());
            pageActionBox.add(selectButton);
            
            pageActionBox.add(Box.createHorizontalStrut(5));
            
            clearButton = new JButton(Messages.getString("dialog.print.button.clear"));
            clearButton.addActionListener(this);
            pageActionBox.add(clearButton);
        
            rangeLabelPanel.add(pageActionBox);

            //a background thread will perform the loading
            BackgroundTask2 bt = new PageLoadTask(this);


            //load data
            if(pageBox == null) {
                loadingLabel.setSize(pageScroll.getPreferredSize());
                pageScroll.setViewportView(loadingLabel);
                loadingLabel.start();
                AppLauncher.mainWindow.getWaitSpinner().start();

                //do page loading here
                bt.start();
            }
        } catch (Throwable t) {
            ErrorReporter.showException(t);
        }
    }    

    /**
     * Tells whether the range field contains valid text
     * 
     * @return true if the range is valid
     */
    public final boolean isRangeValid() {
        // This relies on the verifier installed in the constructor.
        return rangeField.getInputVerifier().verify(rangeField);
    }

    
    /**
     * Get a list of selected pages
     * 
     * @return array of selected pages
     */
    public final int[] getSelectedPages() {
        int j = 0;
        // The array is sized by a separate count, so the selection must not change between the two
        // passes or the indexes will not match.
        int pages[] = new int[countSelected()];
        for(int i = 0;i < pageItems.size();i++) {
            PageThumbnail nextPage = (PageThumbnail) pageItems.get(i);
            if(nextPage.isChecked()) {
                pages[j++] = nextPage.getPageNumber();
            }
        }
        return pages; 
    }


    /**
     * Get the set of page ranges of the selected pages
     * 
     * @return a PageRanges set representing the currently selected pages, or null if none is selected
     */
    public final PageRanges getPageRanges() {
        // Builds the range text from the checked items in list order.
        StringBuffer buf = new StringBuffer();
        int lastPageNumber = -1;

        for(Iterator pgIter = pageItems.iterator();pgIter.hasNext();) {
            PageThumbnail nextPage = (PageThumbnail) pgIter.next();
            int currentPageNumber = nextPage.getPageNumber();
            //only if selected do we add this page.
            if(nextPage.isChecked()) {
                // -1 marks that no page has been added yet.
                if(lastPageNumber == -1) {
                    buf.append(currentPageNumber + "-");
                } else {
                    //add to the existing list with new page number
                    //determine if the last char is a dash to know where to change the page value

                    if(lastPageNumber + 1 == currentPageNumber) {
                        //ok, new page is exactly one after the previous one - make a sequence
                        char lastChar = buf.charAt(buf.length() - 1);
                        if(Character.isDigit(lastChar)) {
                            //extend the current sequence to the new page
                            buf.replace(buf.lastIndexOf("-") + 1, buf.length(), String.valueOf(currentPageNumber));
                        } else if(lastChar == '-') {
                            buf.append(currentPageNumber);
                        }
                    } else {
                        char lastChar = buf.charAt(buf.length() - 1);
                        if(Character.isDigit(lastChar)) {
                            buf.append("," + currentPageNumber + "-");
                        } else if(lastChar == '-') {
                            //replace the existing text
                            buf.replace(buf.length() - 1, buf.length(), ",");
                            buf.append(currentPageNumber + "-");
                        }
                    }
                }
                lastPageNumber = currentPageNumber;
            }
        }

        //There is the possibility of nothing selected

        if(buf.length() == 0) {
            LOGGER.debug("Page range is empty.");
            // Callers show null as an empty field.
            return null;
        }

        //the buffer must not end in a dash
        if(buf.charAt(buf.length() - 1) == '-') {
            // A last run with only one page, for example "8-", becomes "8".
            buf.deleteCharAt(buf.length() - 1);
        }

        LOGGER.debug("Page range: " + buf.toString());
        return new PageRanges(buf.toString());
    }

    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
        //update page check options for select all or deselect all
        if(evt.getActionCommand().equals(Messages
                .getString("dialog.print.button.select"))) {
            //select all page squares
            setAllSelected(true);
        
            //update page range filter, disable Select All if All selected
            selectButton.setEnabled(false);
            clearButton.setEnabled(true);                                           //at least one checked
            
            updateRangeField();         
        } else if(evt.getActionCommand()
                .equals(Messages.getString("dialog.print.button.clear"))) {
            //update the check boxes
            setAllSelected(false);            
            
            selectButton.setEnabled(true);
            clearButton.setEnabled(false);
            updateRangeField();         
        }
        // Because the old value is null, the event always fires, even when the selection did not
        // change.
        firePropertyChange("selectionChanged",null,getSelectedPages());
    }

    
    /**
     * Set the checked state of all page items
     * 
     * @param val a boolean value to assign all page squares the same value to
     */
    private void setAllSelected(boolean val) {
        for(int i = 0;i < pageItems.size();i++) {
            ((PageThumbnail) pageItems.get(i)).setChecked(val);
        }
    }
    
    
    /**
     * Update the current representation of the text field
     */
    private void updateRangeField() {
        //update the range text
        PageRanges newRanges = getPageRanges();
        String newText = (newRanges != null) ? newRanges.toString():"";
        rangeField.setText(newText);
    }
    
    /**
     * Lets the panel's helpers in this package report a property change through the panel.
     */
    static void fireEvent(PageSelectionPanel panel, String name, Object oldValue, Object newValue) {
        panel.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Count the number of page items that are selected
     * 
     * @return an int representing the number of pageItems that are selected
     */
    public final int countSelected() {
        int count = 0;
        for(int i = 0;i < pageItems.size();i++) {
            if(((PageThumbnail) pageItems.get(i)).isChecked()) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Event method for responding to select/unselect events
     * 
     * @param e the item event of the page selection
     */
    public void itemStateChanged(ItemEvent e) {
        // Only checkbox events update the buttons and range text, but every event fires
        // selectionChanged below.
        if(e.getStateChange() == ItemEvent.SELECTED) {
            //page check box chosen
            if(e.getSource() instanceof JCheckBox) {
                
                //ensure that "clear" is enabled
                clearButton.setEnabled(true);
                
                //ensure all = count(allPagesSelected)
                if(countSelected() == pageItems.size()) {
                    // Select All is disabled only once every item is checked.
                    selectButton.setEnabled(false);
                }
                
                //update range field
                updateRangeField();
            }
        } else if(e.getStateChange() == ItemEvent.DESELECTED) {            
            if(e.getSource() instanceof JCheckBox) {
                //enable select
                selectButton.setEnabled(true);
                                
                //disable clear if there are no check boxes left
                if(countSelected() == 0) {
                    // Clear stays enabled while at least one item is still checked.
                    clearButton.setEnabled(false);
                }
                
                //update range field
                updateRangeField();
            }
        }  
        firePropertyChange("selectionChanged",null,getSelectedPages());
    }
}
