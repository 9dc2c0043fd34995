/*
 * Shows an online store as a popup. Construction downloads a properties list from a localized
 * address, decides from its Revision value and the stored preference whether the list counts as
 * new, and builds a table whose column count fits the main view width. The open animation
 * (PopupOpenTarget) later fills that table from the downloaded products and starts an icon loader,
 * while the second button opens the web store address. Popups are cached by setting key in the map
 * shared with PopupPanel, and a cached popup whose download gave no usable revision is replaced on
 * the next request.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.gallarel.canvas.UrlLauncher;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

public final class OnlineStorePopup extends PopupPanel implements ActionListener
{
    private boolean autoShow = false;
    /**
     * Null when the constructor read no positive revision; getInstance rebuilds such a popup on
     * the next request.
     */
    JTable table;
    /**
     * Downloaded key/value list; products use the keys prodN_name, prodN_price, prodN_url and
     * prodN_pic_path, with N counting from 1.
     */
    private Properties storeProperties;
    protected IconLoaderThread loader;
    /**
     * Set when the constructor counts the list as new, and cleared by setShown once the popup
     * opens.
     */
    private boolean newRevisionFound = false;
    
    /**
     * Uses the shared map, so the result is a plain PopupPanel if PopupPanel.getInstance created
     * this key first. A popup whose store list could not be read (no product table) is built
     * again, so the products show once the store answers.
     */
    public static PopupPanel getInstance(String settingKey)
    {
        Object old = instances.get(settingKey);
        // && binds tighter than ||, so the cast runs only after instanceof succeeds. Each rebuild
        // downloads the list again.
        if(old == null || old instanceof OnlineStorePopup && ((OnlineStorePopup)old).table == null)
        {
            OnlineStorePopup p = new OnlineStorePopup(settingKey);
            instances.put(settingKey, p);
        }
        
        return (PopupPanel)instances.get(settingKey);
    }
    
    private OnlineStorePopup(String settingKey)
    {
        super("", new PlaceholderComponent(), new Point(0,0), new Dimension(0,0), settingKey);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Zero means the download failed or gave no numeric Revision; then all setup below is
        // skipped and table stays null.
        long revision = fetchRevision();
        if(revision > 0)
        {
            // Holds the last revision counted as new; a missing or non-numeric value leaves
            // prevRev at 0.
            String val = AppPreferences.save().getValue2("OnlineStoreRevision");
            long prevRev = 0;
            if(val != null)
            {
                try
                {
                    prevRev = Long.parseLong(val);
                }
                catch(NumberFormatException nfe)
                {
                    log.error("Prefs store revision number was non-numeric.", nfe);
                }
            }
            
            // The target must be swapped before layoutTable, which reads
            // sizeTarget.targetSize.width to pick the column count.
            Dimension size = AppLauncher.mainWindow.getPrimaryView().getSize();
            showAnimator.removeTarget(sizeTarget);
            sizeTarget = new PopupOpenTarget(this, size);
            showAnimator.addTarget(sizeTarget);
            
            hideAnimator.removeTarget(hideTarget);
            hideTarget = new DismissOverlayTask(this);            
            hideAnimator.addTarget(hideTarget);
                    
            layoutTable();
            
            super.setTitle(Messages.getString("OnlineStorePopup.Title"));
            super.setDescription(Messages.getString("OnlineStorePopup.Description"));
            super.setLocation(AppLauncher.mainWindow.getPrimaryView().getLocationOnScreen());
            
            boolean newRevision = false;
            
            // A forceDisplay of "true" marks the list new without the time check; any other value
            // falls through to it.
            if(storeProperties != null && storeProperties.getProperty("forceDisplay") != null)
                newRevision = Boolean.parseBoolean(storeProperties.getProperty("forceDisplay"));
            
            if(!newRevision)
            {
                // Revisions are compared as millisecond times: the new one counts only if it is at
                // least seven calendar days after the stored one. With nothing stored (0), that
                // threshold is normally 604,800,000.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(prevRev);
                cal.add(Calendar.DAY_OF_MONTH, 7);
                if(revision >= cal.getTimeInMillis())
                    newRevision = true;                
            }

            if(newRevision)
            {
                newRevisionFound = true;
                AppPreferences.save().setValue("OnlineStoreRevision", String.valueOf(revision));
                log.debug("New online revision: " + revision);
            }
        }
    }
    
    public final void setAutoShow(boolean value)
    {
        autoShow = value;
    }
    
    /**
     * Unlike the base, the content goes in the center so the scroll pane takes the spare height,
     * and the second button is shown and wired to actionPerformed.
     */
    @Override
    public final void setContent(JComponent content)
    {
        dontShowCheckBox.setText(Messages.getString("MsgDontAutoShow"));
        okButton.setText(Messages.getString("Close"));
        secondButton.setText(Messages.getString("OnlineStorePopup.SecondBtn"));
        secondButton.setVisible(true);
        secondButton.addActionListener(this);
        
        contentPanel.removeAll();
        
        // force an immediate paint of the panel
        panel.paintImmediately(panel.getBounds());
        
        contentPanel.add(content, BorderLayout.CENTER);
    }
    
    @Override
    public final void setShown(boolean showIt)
    {
        // Without a setting key nothing starts, not even hiding.
        if(settingKey == null)
            return;
        
        if(showIt)
        {
            String setting = AppPreferences.save().getValue2(settingKey);
            // Opens with autoShow, with nothing stored, or with "false" stored and a new revision
            // found; a stored "true" opens only with autoShow.
            if(autoShow || setting == null || (setting.equals(Boolean.FALSE.toString())
                    && newRevisionFound))
            {
                showAnimator.start();
                // After one opening, a stored "false" no longer reopens this instance unless
                // autoShow is set.
                newRevisionFound = false;
            }
        }
        else
        {
            hideAnimator.start();
        }        
    }

    /**
     * Builds the table with no rows; fillProducts adds them after the popup has opened.
     */
    private void layoutTable()
    {
        table = createTable(140);

        JScrollPane pane = new JScrollPane();
        
        int sbWidth = pane.getVerticalScrollBar().getPreferredSize().width;
        // Example: a 1000-pixel target and a 15-pixel scroll bar leave 945 pixels, and 945 / 142
        // gives 6 columns.
        float size = sizeTarget.targetSize.width - (sbWidth + 40);
        int numWidgets = (int)(size / 142); // thumb width + 2px gap
        
        // The casts here, in fillProducts and in clearProducts need createTable's model to stay a
        // DefaultTableModel.
        DefaultTableModel model = (DefaultTableModel)table.getModel(); 
        model.setColumnCount(numWidgets);
        model.setRowCount(0);
        
        TableColumnModel tcm = table.getColumnModel();
        for(int i = 0; i < numWidgets; i++)
        {
            TableColumn col = tcm.getColumn(i);
            col.setMinWidth(140);
            col.setPreferredWidth(140);
        }
        
        pane.setHorizontalScrollBarPolicy(
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.getViewport().add(table, BorderLayout.CENTER);
        pane.getViewport().setOpaque(false);
        pane.setOpaque(false);
        
        int width = pane.getVerticalScrollBar().getWidth();
        
        setContent(pane);
        
    }
    
    public final JTable createTable(int height)
    {
        JTable table = new JTable();
        table.setOpaque(false);
        table.setModel(new NonEditableTableModel(this));
        table.setCellSelectionEnabled(false);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(2,2));
        table.setTableHeader(null);
        table.setRowHeight(140);     
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        table.setDefaultRenderer(ImageIcon.class, new PriceCellRenderer(this, table));        
        table.addMouseListener(new CellToggleListener(this));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        return table;
    }  
    
    /**
     * Downloads the list and returns its Revision, or 0 when reading fails or the value is missing
     * or non-numeric. storeProperties is assigned before the download, so after a failure it is an
     * empty or partly loaded list, not null.
     */
    private long fetchRevision()
    {
        long revision = 0;
        
        if(storeProperties == null)
        {
            storeProperties = new Properties();
            try
            {
                URL url = new URL(Messages.getString("OnlineStore.popup.url"));
                InputStream is = url.openStream();
                try
                {
                    storeProperties.load(is);
                }
                finally
                {
                    is.close();
                }
                                
                String rev = storeProperties.getProperty("Revision");
                log.debug("Store revision value: " + rev);
                if(rev != null)
                {
                    try
                    {
                        revision = Long.parseLong(rev);
                    }
                    catch(NumberFormatException nfe)
                    {
                        log.error("Products revision number was non-numeric", nfe);
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }            
        }        
        return revision;
    }
    
    /**
     * Sizes the model for all listed products and places them row by row.
     */
    public final void fillProducts(JTable pBox)
    {
        if(storeProperties != null)
        {
            // One key, or two when forceDisplay is present, is not a product key, and each product
            // has four. Example: 11 keys with forceDisplay give (11 - 2) / 4 = 2 products.
            int fw = 1;
            if(storeProperties.getProperty("forceDisplay") != null)
                fw = 2;
            
            int numProds = (storeProperties.size() - fw) / 4;
            int colCount = pBox.getColumnCount();
            // The .49 offset rounds such quotients up: 7 products in 3 columns give 2.33 + .49, so
            // 3 rows, while 6 give 2.49, so 2.
            int rowCount = Math.round((float)numProds / colCount + .49f);
            
            DefaultTableModel model = (DefaultTableModel)pBox.getModel();
            model.setRowCount(rowCount);
            
            for(int i = 0; i < rowCount; i++)
            {
                for(int j = 0; j < colCount; j++)
                {
                    // Product numbers are 1-based and row-major: with 3 columns, cell (1,0) holds
                    // product 4.
                    int index = (i * colCount) + (j + 1);
                    
                    String name = storeProperties.getProperty("prod" + index + "_name");
                    // A missing name leaves the cell unchanged, as in an unfilled last row.
                    if(name != null)
                    {
                        StoreProduct thumb = new StoreProduct(this);
                        thumb.name = name;
                        thumb.price = storeProperties.getProperty("prod" + index + "_price");
                        thumb.url = storeProperties.getProperty("prod" + index + "_url");
                        
                        String picPath = storeProperties.getProperty("prod" + index + "_pic_path");
                        
                        try
                        {
                            thumb.picUrl = new URL(picPath); 
                        }
                        catch (MalformedURLException e)
                        {
                            e.printStackTrace();
                        }
                        
                        pBox.setValueAt(thumb, i, j);
                    }
                }
            }
        }       
    }
    
    /**
     * Drops loaded icons and their cells, then removes all rows, so the table ends empty either
     * way.
     */
    public static void clearProducts(JTable pBox)
    {       
        int colCount = pBox.getColumnCount();
        int rowCount = pBox.getRowCount();
        
        for(int i = 0; i < rowCount; i++)
        {
            for(int j = 0; j < colCount; j++)
            {
                Object value = pBox.getValueAt(i, j);
                if(value != null && value instanceof StoreProduct)
                {
                    StoreProduct sp = (StoreProduct)value;
                    if(sp.icon != null)
                    {
                        sp.icon = null;
                        pBox.setValueAt(null, i, j);
                    }
                }
            }
        }        
        
        DefaultTableModel model = (DefaultTableModel)pBox.getModel();
        model.setRowCount(0);
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        // A JButton's action command defaults to its label, so this matches the second button that
        // setContent labelled from the same key.
        if(event.getActionCommand().contentEquals(Messages.getString("OnlineStorePopup.SecondBtn")))
        {
            try
            {
                UrlLauncher.openUrl(Messages.getString("WebStoreURL"));
            }
            catch(Exception e)
            {
                // Any failure to open the address is shown to the user instead of thrown.
                ErrorReporter.showException(e);
            }   
        }
    }
    
}
