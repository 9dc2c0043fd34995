package com.gallarel.util;

import com.gallarel.dlog.WaitDialog;
import com.gallarel.framework.SplashLauncher;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.app.view.QTFactory;
import quicktime.io.IOConstants;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDConstants;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.StdQTException;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.image.Decompressor;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.TimeInfo;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.GenericMedia;
import quicktime.std.movies.media.HandlerInfo;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.movies.media.VideoMedia;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.util.QTHandle;
import quicktime.util.QTUtils;

/**
 * This class provides utility methods for playing and converting movies.
 */
public final class MovieUtils implements Errors, IOConstants, QDConstants,
		StdQTConstants {

	/**
	 * Reset by importMovie before each import and returned once the wait dialog's display() call
	 * comes back, so its value at that moment is the reported result.
	 */
	static boolean copySucceeded = false;

	/**
	 * Returns the data rate in kilobytes/second of a movie or <code>0</code> if
	 * the data rate is unavailable.
	 */
	public static float getDataRate(String movie) {
		// Stays 0 when the movie has no video track; with several video tracks the last one
		// overwrites earlier values.
		float result = 0.0f;

		if (!InitQuicktime.initialized) {
			return 0.0f;
		}
		OpenMovieFile omf = null;
		try {
			// Open a QuickTime Movie File for reading
			QTFile dataMovie = new QTFile(movie);
			omf = OpenMovieFile.asRead(dataMovie);
			Movie myMovie = Movie.fromFile(omf);
			myMovie.task(0);
			// Extract the duration and scale values to
			// compute the play time of the movie
			float timeScale = (float) myMovie.getDuration()
					/ (float) myMovie.getTimeScale();
			// Time to start searching from
			TimeInfo myTime = new TimeInfo(0, 0);
			// Look for the next video sample
			myMovie.getNextInterestingTime(StdQTConstants.nextTimeMediaSample
					| StdQTConstants.nextTimeEdgeOK,
					new int[] { StdQTConstants.videoMediaType }, myTime.time, 1.0F);
			// Extract the tracks from the movie
			int trackCount = myMovie.getTrackCount();
			for (int loop = 0; loop < trackCount; loop++) {
				// Track indexes are 1-based, hence loop + 1.
				Track myTrack = myMovie.getIndTrack(loop + 1);
				// Access the media type information from the track
				Media myMedia = myTrack.getMedia();
				HandlerInfo hInfo = myMedia.getHandlerDescription();
				if (hInfo.subType == StdQTConstants.videoMediaType) {
					// Bytes are divided by 1024 to give kilobytes, then by the play time in
					// seconds (duration / time scale); e.g. 10,240,000 bytes over 20 s gives 500
					// KB/s.
					result = myTrack.getDataSize(0, myTrack.getDuration())
							/ 1024 / timeScale;
				}
			}
		} catch (QTException qtexc) {
			// This error code yields 0 without showing an error; any other failure is shown and
			// whatever result was computed so far is returned.
			if (qtexc.errorCode() == -2030) {
				return 0.0f;
			}
			ErrorReporter.showError(qtexc.toString());
		} catch (Exception exc) {
			ErrorReporter.showError(exc.toString());
		} finally {
			closeMovieFile(omf);
		}
		return result;
	}

	/**
	 * Returns <code>true</code> if all the media data references of a movie
	 * match its default data reference.
	 */
	public static boolean isSingleDataRef(Movie movie) {
		// A movie with no tracks, or with no media data references, counts as single-referenced.
		boolean singleDataRef = true;

		try {
			DataRef defaultRef = movie.getDefaultDataRef();
			String defaultURL = defaultRef.getUniversalResourceLocator();

			// Extract the tracks from the movie
			int trackCount = movie.getTrackCount();
			for (int loop = 1; loop <= trackCount; loop++) {
				Track myTrack = movie.getIndTrack(loop);
				Media m = Media.getTrackMedia(myTrack);
				int refCount = m.getDataRefCount();
				// Data reference indexes are 1-based; the scan keeps going after a mismatch but
				// the result is already false.
				for (int i = 1; i <= refCount; i++) {
					DataRef ref = m.getDataRef(i);
					String url = ref.getUniversalResourceLocator();
					if (!defaultURL.equals(url)) {
						singleDataRef = false;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null default URL, is reported as not single-referenced.
			singleDataRef = false;
			ErrorReporter
					.logError("Likely an error in a call to getDefaultDataRef()");
		}
		return singleDataRef;
	}

	/**
	 * Exports a movie to a QuickTime movie file.
	 * 
	 * @param sourceFile
	 *            Movie to be converted
	 * @param destFile
	 *            Destination file
	 * @return <code>true</code> if the conversion was successful
	 */
	public static boolean exportMovie(File sourceFile, File destFile) {
		QTFile sourceQTFile;
		QTFile destQTFile;
		QTException conversionFailed = null;
		boolean successful = false;
		OpenMovieFile omf = null;

		// Don't go further if we have an error
		if (!InitQuicktime.initialized) {
			return false;
		}

		// Open the source file
		try {
			sourceQTFile = new QTFile(sourceFile);
			omf = OpenMovieFile.asRead(sourceQTFile);
			Movie sourceMovie = Movie.fromFile(omf);
			// Create a MovieExporter object, using the QuickTime movie file type
			MovieExporter exporter = new MovieExporter(
					StdQTConstants.kQTFileTypeMovie);
			InputStream in;
			String resource = "VideoSettings.vfp"; //$NON-NLS-1$
			// If the stored settings resource is missing from the system class path, the dialog
			// opens with the exporter's defaults; otherwise those settings are loaded first.
			in = ClassLoader
					.getSystemResourceAsStream("images/dlg/" + resource); //$NON-NLS-1$
			if (in == null) {
				// A true result is treated as a cancel, and no conversion happens.
				if (exporter.doUserDialog(sourceMovie, null, 0,
						sourceMovie.getDuration())) {
					conversionFailed = new QTException(-1);
				}
			} else {
				// available() is taken as the whole resource size; a short read throws and is
				// reported as an IO error.
				try {
					int inSize = in.available();
					byte[] inBytes = new byte[inSize];
					int bytesRead = in.read(inBytes);
					if (bytesRead != inBytes.length) {
						throw new IOException("Bad settings");
					}

					QTHandle qth = new QTHandle(inBytes);
					AtomContainer a = AtomContainer.fromQTHandle(qth);
					exporter.setExportSettingsFromAtomContainer(a);
				} finally {
					in.close();
				}
				if (exporter.doUserDialog(sourceMovie, null, 0,
						sourceMovie.getDuration())) {
					conversionFailed = new QTException(-1);
				}
			}

			// Only convert if the user didn't cancel the export dialog
			if (conversionFailed == null) {
				// Validate the components
				if (exporter.validate(sourceMovie, null)) {
					// Export using the file object
					destQTFile = new QTFile(destFile);
					// Installs the progress callback before the conversion starts so it covers the
					// whole export.
					sourceMovie.setProgressProc();
					// 1414942532 is the 'TVOD' creator
					sourceMovie.convertToFile(null, destQTFile,
							StdQTConstants.kQTFileTypeMovie,
							1414942532,
							-1, 0, exporter);
					// Set only if validation passed and convertToFile returned without throwing.
					successful = true;
				}
			}
		} catch (QTException quickEx) {
			// This error code is returned as false without a message; any other QuickTime error is
			// shown.
			if (quickEx.errorCode() != -2019) {
				ErrorReporter.showException(quickEx);
			}
		} catch (IOException ioe) {
			ErrorReporter.showException(ioe);
		} finally {
			closeMovieFile(omf);
		}
		return successful;
	}

	/**
	 * Copies a movie's media to the target.
	 * 
	 * @param sourceFile
	 *            Name of the source file
	 * @param targetFile
	 *            Name of the target file
	 */
	public static boolean importMovie(File sourceFile, File targetFile) {
		QTFile sourceQTFile;
		QTFile destQTFile;
		MovieFlattener movieProcess;
		WaitDialog waitDlg;

		// Cleared first so a failed or skipped import never reports a previous success.
		copySucceeded = false;

		// Don't go further if we have an error
		if (!InitQuicktime.initialized) {
			return copySucceeded;
		}

		sourceQTFile = new QTFile(sourceFile);
		destQTFile = new QTFile(targetFile);

		movieProcess = new MovieFlattener(sourceQTFile, sourceFile, targetFile,
				destQTFile);
		waitDlg = new WaitDialog(movieProcess,
				"Importing movie file... Please Wait.", "Copying Movie");
		// Nothing here sets copySucceeded; the value returned is what it holds after display()
		// returns.
		waitDlg.display();
		return copySucceeded;
	}

	/**
	 * Checks whether a movie has a video track an installed decompressor can
	 * handle, an MPEG track or an unmuxed MPEG stream.
	 * 
	 * @param m The movie to check.
	 * 
	 * @return <b>true</b> if such a track was found; <b>false</b> otherwise.
	 */
	public static boolean hasPlayableVideo(Movie m) {
		try {
			int trackCount = m.getTrackCount();
			for (int loop = 1; loop <= trackCount; loop++) {
				Media myMedia;
				try {
					Track myTrack = m.getIndTrack(loop);
					myMedia = myTrack.getMedia();
					HandlerInfo hInfo = myMedia.getHandlerDescription();

					if (hInfo.subType == StdQTConstants.videoMediaType) {
						// Assumes a video handler always yields a VideoMedia.
						VideoMedia vmedia = (VideoMedia) myMedia;

						int sampleCount = vmedia.getSampleDescriptionCount();
						for (int i = 1; i <= sampleCount; i++) {
							SampleDescription sampleDescription = vmedia
									.getSampleDescription(i);
							int cType = ((ImageDescription) sampleDescription)
									.getCType();
							// The first sample description with an installed codec is enough to
							// return true.
							Decompressor decomp = Decompressor.findCodec(cType,
									null);
							if (decomp != null) {

								ComponentDescription info = decomp.getInfo();
								System.out.println("decompressor.getInfo: "
										+ info.toString());
								return true;
							}
						}
					} else if (hInfo.subType == StdQTConstants.MPEGMediaType) {
						System.out.println("subType = MPEGMediaType");
						return true;
					}
				} catch (QTException e) {
					// A QuickTime error on any track ends the whole check with false, even if
					// later tracks would match.
					ErrorReporter.logStackTrace(e);
					return false;
				}

				// check for unmuxed streams
				if (myMedia instanceof GenericMedia) {
					GenericMedia gm = (GenericMedia) myMedia;
					if (gm.getMediaType() == QTUtils.toOSType("m1v")) {
						System.out.println("mediaType = MPEG 1 Video (unmuxed)");
						return true;
					} else if (gm.getMediaType() == QTUtils.toOSType("m2s")) {
						System.out.println("mediaType = MPEG 2 muxed");
						return true;
					}
				}
			}
		} catch (StdQTException e) {
			ErrorReporter.logStackTrace(e);
		}
		return false;
	}
	
	/**
	 * Returns the video codec name of any muxed or video only track, null if no video stream.
	 * 
	 * @param m The movie to check.
	 */
	public static String getCodecName(Movie m) {
		try {
			int trackCount = m.getTrackCount();
			for (int loop = 1; loop <= trackCount; loop++) {
				Media myMedia;
				try {
					Track myTrack = m.getIndTrack(loop);
					myMedia = myTrack.getMedia();
					HandlerInfo hInfo = myMedia.getHandlerDescription();

					if (hInfo.subType == StdQTConstants.videoMediaType) {
						VideoMedia vmedia = (VideoMedia) myMedia;

						int sampleCount = vmedia.getSampleDescriptionCount();
						// Only the first sample description is examined.
						if (1 <= sampleCount) {
							SampleDescription sampleDescription = vmedia.getSampleDescription(1);
							int cType = ((ImageDescription) sampleDescription).getCType();
							String name = ((ImageDescription) sampleDescription).getName();
                            if(name == null || name.contentEquals("")) {
                            	// An empty description name falls back to the codec type's
                            	// four-character code.
                            	name = QTUtils.fromOSType(cType);
                            }
							System.out.println("SampleDescription: " + sampleDescription.toString());
							return name;
						}
					} else if (hInfo.subType == StdQTConstants.MPEGMediaType) {
						System.out.println("subType = MPEGMediaType");
						return "MPEG 4";
					}
				} catch (QTException e) {
					ErrorReporter.logStackTrace(e);
					return null;
				}

				if (myMedia instanceof GenericMedia) {
					GenericMedia gm = (GenericMedia) myMedia;
					if (gm.getMediaType() == QTUtils.toOSType("m1v")) {
						System.out.println("mediaType = MPEG 1 Video (unmuxed)");
						return "MPEG 1";
					} else if (gm.getMediaType() == QTUtils.toOSType("m2s")) {
						System.out.println("mediaType = MPEG 2 muxed");
						return "MPEG 2";
					}
				}
			}
		} catch (StdQTException e) {
			ErrorReporter.logStackTrace(e);
		}
		return null;
	}


	/**
	 * Loads and installs an empty movie into a movie controller.
	 */
	public static void loadEmptyMovie() {
		String moviePath = "";
		// Without a splash frame the path gains a leading ComponentsDir/CDFiles/ prefix; with
		// ComponentsDir "comp" that gives "comp/CDFiles/comp/Empty.mp4" instead of
		// "comp/Empty.mp4".
		if (SplashLauncher.frame == null) {
			moviePath = Messages.getString("ComponentsDir") //$NON-NLS-1$
					+ File.separator + "CDFiles" //$NON-NLS-1$
					+ File.separator;
		}
		moviePath += Messages.getString("ComponentsDir") + File.separator //$NON-NLS-1$
				+ "Empty.mp4"; //$NON-NLS-1$

		if (!InitQuicktime.initialized) {
			return;
		}
		MovieController mc = null;
		OpenMovieFile omf = null;
		try {
			QTFile file = new QTFile(moviePath);
			// A missing file is skipped silently.
			if (file.exists()) {
				omf = OpenMovieFile.asRead(file);
				Movie emptyMovie = Movie.fromFile(omf);
				mc = new MovieController(emptyMovie);
				// The component is not kept and the controller is disposed right away, so nothing
				// stays installed.
				QTFactory.makeQTComponent(mc);
				mc.disposeQTObject();
			}
		} catch (QTException exc) {
			ErrorReporter.showException(exc);
		} finally {
			closeMovieFile(omf);
		}
	}

	/**
	 * Closes an opened movie file, if any, logging a failure to close.
	 */
	private static void closeMovieFile(OpenMovieFile omf) {
		if (omf != null) {
			try {
				omf.close();
			} catch (Exception e) {
				ErrorReporter.logError(e.toString());
			}
		}
	}

	/**
	 * Reads the pixel size and the resolution of an image file.
	 */
	public static void readImageSize(String pathname, Rectangle rect,
			Point resolution) throws Exception {

		if (!InitQuicktime.initialized) {
			throw new Exception("QuickTime is not initialized.");
		}

		QTFile sourceFile = new QTFile(pathname);
		try {
			GraphicsImporter gi = new GraphicsImporter(sourceFile);
			QDRect qdRec = gi.getSourceRect();
			// The origin is always 0,0; only the size comes from the file.
			rect.setBounds(0, 0, qdRec.getWidth(), qdRec.getHeight());
			// Point rounds the fractional resolution to the nearest int, e.g. 71.6 becomes 72.
			resolution.setLocation(gi.getImageDescription().getHRes(), gi
					.getImageDescription().getVRes());
		} catch (QTException e) {
			// The QuickTime error is kept as the cause. The rectangle may already be updated when
			// this throws.
			throw new Exception(e);
		}
	}
}
