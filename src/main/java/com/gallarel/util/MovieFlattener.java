/*
 * Task that produces outputFile from a QuickTime movie. A movie with a single data reference is
 * copied from copyTarget. Any other movie is flattened into tempFile, with the output file's name
 * passed along. Success is signalled through the shared MovieUtils.copySucceeded flag.
 */
package com.gallarel.util;

import java.io.File;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

final class MovieFlattener implements Task {
	private QTFile sourceFile;
	private File copyTarget;
	private File outputFile;
	private QTFile tempFile;

	MovieFlattener(QTFile sourceFile, File copyTarget, File outputFile, QTFile tempFile) {
		this.sourceFile = sourceFile;
		this.copyTarget = copyTarget;
		this.outputFile = outputFile;
		this.tempFile = tempFile;
	}

	public final void perform() {
		OpenMovieFile omf = null;
		try {
			omf = OpenMovieFile.asRead(this.sourceFile);
			Movie movie = Movie.fromFile(omf);

			if(MovieUtils.isSingleDataRef(movie)) {
				ErrorReporter.log.debug("Movie is self-contained. Just copy it.");
				FileUtil.copyFile(this.copyTarget, this.outputFile);
			} else {
				ErrorReporter.log.debug("Movie is not self-contained, so flatten it.");
				movie.flatten(0, this.tempFile, 1414942532, -1, Integer.MIN_VALUE, -1, this.outputFile.getName());
			}

			MovieUtils.copySucceeded = true;
		} catch(QTException qte) {
			// For this one QuickTime error code the movie is still copied as-is and counted as a
			// success; every other QTException is shown to the user and printed.
			if(qte.errorCode() == -2126) {
				FileUtil.copyFile(this.copyTarget, this.outputFile);
				MovieUtils.copySucceeded = true;
			} else {
				ErrorReporter.showException(qte);
				qte.printStackTrace();
			}
		} finally {
			// The open movie file is closed whichever path ran.
			if(omf != null) {
				omf.close();
			}
		}
	}
}
