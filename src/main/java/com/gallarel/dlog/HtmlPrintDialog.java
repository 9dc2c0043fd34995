package com.gallarel.dlog;

import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.PageableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Dialog showing read-only HTML that can also print that content through the Printable interface.
 */
public final class HtmlPrintDialog extends JDialog implements Printable {

    private JButton printButton = new JButton();
    private JButton okButton = new JButton();

    private JTextPane htmlPane = new JTextPane();

    /**
     * Constructor for the dialog.
     *
     * @param owner Parent for the dialog box
     */
    public HtmlPrintDialog(Frame owner) {
        super(owner);
        try {
            // Initialize the dialog layout
            initComponents();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    final void printDocument() {
        PrinterJob job = PrinterJob.getPrinterJob();
        Rectangle r = htmlPane.getBounds();
        PageFormat pf = new PageFormat();
        // Layout height is the pane height plus 130. print always reports PAGE_EXISTS, so the page
        // count comes from PageableLayout.
        job.setPageable(new PageableLayout(r.width, r.height + 130, this, pf));
        // Declining the print dialog prints nothing. Printer failures are only written to standard
        // error.
        boolean proceed = job.printDialog();
        if (proceed) {
            try {
                job.print();
            } catch(PrinterException e) {
                System.err.println("Printing error: " + e);
            }
        }
    }

    /**
     * Display the dialog centered on the screen.
     */
    public final void showCentered() {

        // Calculate centered layout position for  display
        Toolkit toolkit = getToolkit();
        Dimension screen = toolkit.getScreenSize();
        // Uses the current bounds, so the size set in initComponents must already be in place.
        Rectangle rect = getBounds();

        // Shift the position higher on the screen, if possible
        int yShift = (screen.height - rect.height) / 8;
        if (yShift < 10)
            yShift = 0;

        setLocation((screen.width - rect.width) / 2, (screen.height - rect.height) / 2 - yShift);

        // Show dialog
        super.setVisible(true);
    }

    /**
     * Prints the HTML content on a page.
     *
     * @param g Graphics context
     * @param pf Page format for the page
     * @param page Current page index
     * @return Always PAGE_EXISTS
     */
    @Override
    public final int print(Graphics g, PageFormat pf, int page) {

        Graphics2D g2d = (Graphics2D) g;
        // g2d and g are the same object, so both translations apply to the pane painting. The
        // origin ends one font ascent below the imageable top.
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        Font font = new Font("Serif", Font.BOLD | Font.ITALIC, 36);

        g2d.setFont(font);

        g2d.setPaint(Color.black);

        FontMetrics fm = g2d.getFontMetrics();
        fm.getAscent();
        fm.getDescent();
        fm.getLeading();

        g2d.translate(0, fm.getAscent());

        htmlPane.paint(g);

        return Printable.PAGE_EXISTS;
    }

    public final void setHtml(String html) {
        htmlPane.setText(html);
        // Print stays disabled until content has been set at least once.
        printButton.setEnabled(true);
    }

    /**
     * Builds the dialog layout.
     */
    private void initComponents() {

        // Set up the dialog
        setTitle(Messages.getString("PrintHtmlDialog.ErrorLog"));
        // The size is fixed here rather than packed, and showCentered relies on it.
        setSize(new Dimension(430, 500));

        printButton.setText(Messages.getString("PrintHtmlDialog.Print"));
        printButton.setEnabled(false);
        printButton.addActionListener(new OwnerActionListener2(this));

        okButton.setText(Messages.getString("OK"));
        okButton.addActionListener(new OwnerHideListener(this));

        // Register standard dialog key handling
        new DialogCloseAction(this);

        htmlPane.setEditable(false);
        htmlPane.setContentType("text/html");

        // Put the HTML pane in a scroll pane
        JScrollPane tableScroller = new JScrollPane();
        tableScroller.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        tableScroller.getViewport().add(htmlPane, null);

        // Create the button panel
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(Box.createHorizontalGlue(), null);
        buttonPanel.add(printButton, null);
        buttonPanel.add(Box.createHorizontalStrut(10), null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(Box.createHorizontalStrut(20));

        Box bozPanel = Box.createVerticalBox();
        bozPanel.add(Box.createVerticalStrut(2));
        bozPanel.add(buttonPanel);
        bozPanel.add(Box.createVerticalStrut(4));

        getContentPane().add(bozPanel, BorderLayout.SOUTH);
        getContentPane().add(tableScroller, BorderLayout.CENTER);

    }
}
