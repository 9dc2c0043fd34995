/*
 * Stand-in for the qoppa PDF library's exception (PDF printing library, not served by any
 * registry).
 */
package com.qoppa.pdf;

public class PDFException extends Exception {
    private static final long serialVersionUID = 1L;

    public PDFException(String message) {
        super(message);
    }
}
