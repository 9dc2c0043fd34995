package com.gallarel.dlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * A printer for the tests: the JDK's PostScript stream service, installed on the machine through
 * PrintServiceLookup, writing each job into a file. While unplugged the machine has no printer.
 */
final class FilePrinter extends PrintServiceLookup {

	private static FilePrinter installed;

	private final StreamPrintService service;
	private File target;
	private OutputStream out;
	boolean plugged = true;

	private FilePrinter() {
		StreamPrintServiceFactory factory = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0];
		service = factory.getPrintService(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				stream().write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				stream().write(b, off, len);
			}

			@Override
			public void flush() throws IOException {
				stream().flush();
			}
		});
	}

	/** Installs the printer once per JVM and plugs it in. */
	static synchronized FilePrinter install() {
		if (installed == null) {
			installed = new FilePrinter();
			PrintServiceLookup.registerServiceProvider(installed);
		}
		installed.plugged = true;
		return installed;
	}

	String name() {
		return service.getName();
	}

	/** The next job goes into this file. */
	synchronized void printTo(File file) throws IOException {
		close();
		target = file;
	}

	/** Closes the file of the job printed so far. */
	synchronized void close() throws IOException {
		if (out != null) {
			out.close();
			out = null;
		}
	}

	private synchronized OutputStream stream() throws IOException {
		if (out == null) {
			out = new FileOutputStream(target, true);
		}
		return out;
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		if (plugged && (flavor == null || service.isDocFlavorSupported(flavor))) {
			return new PrintService[] { service };
		}
		return new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return plugged ? new PrintService[] { service } : new PrintService[0];
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return plugged ? service : null;
	}
}
