/*
 * Stand-in for the qoppa PDF printing class (PDF printing library, not served by any registry):
 * keeps its names and hands the printing on to Apache PDFBox (PDFPageable / PDFPrintable).
 */
package com.qoppa.pdfPrint;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.apache.pdfbox.util.Version;

import com.qoppa.pdf.PrintSettings;

public class PDFPrint implements Printable {
    private final PDDocument document;
    private PrintSettings settings = new PrintSettings(true, true, false, false);
    private Printable printable;

    /** Loads the PDF file into memory (the file is not kept open); the window argument is unused. */
    public PDFPrint(String fileName, Object window) throws IOException {
        document = PDDocument.load(Files.readAllBytes(new File(fileName).toPath()));
    }

    public static String getVersion() {
        return "PDFBox " + Version.getVersion();
    }

    public void setPrintSettings(PrintSettings settings) {
        this.settings = settings;
        this.printable = null;
    }

    private Scaling scaling() {
        if (settings.fitWidth || settings.expandToMargins) {
            return Scaling.SCALE_TO_FIT;
        }
        return settings.shrinkToMargins ? Scaling.SHRINK_TO_FIT : Scaling.ACTUAL_SIZE;
    }

    /** The document as pages whose formats come from the PDF itself. */
    public Pageable getPageable(PrinterJob job) {
        return new PDFPageable(document, settings.autoRotate ? Orientation.AUTO : Orientation.PORTRAIT);
    }

    /** Prints the page onto the given page format, scaled and centred as the settings say. */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (printable == null) {
            printable = new PDFPrintable(document, scaling(), false, 0, true);
        }
        return printable.print(g, pageFormat, pageIndex);
    }
}
