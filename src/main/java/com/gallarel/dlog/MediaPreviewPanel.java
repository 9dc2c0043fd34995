/*
 * Previews a file inside the owning file-chooser dialog with QuickTime for Java. loadFile chooses
 * by lower-cased extension: audio gets a movie controller sized to the whole panel, video gets a
 * movie fitted to the panel by fitRect, and still images go to loadImage, which draws through a
 * GraphicsImporter. Each path first disposes the previous controller, and the movie paths also
 * remove the previous QT component. The video and image paths report the media's native size to
 * the dialog through setPreviewSize, and the dialog shows a wait cursor while loadFile runs.
 */
package com.gallarel.dlog;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import quicktime.QTException;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.io.QTIOException;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;

public final class MediaPreviewPanel extends JPanel
{
	File file = null;

	Movie movie;
	private MovieController controller;
	private QTComponent component;
	private FileChooserDialog frame;
	//be careful not to use fields name as name of superclass fields !!!
	QTFile qtFile = null;

	protected MediaPreviewPanel(FileChooserDialog frame)
	{
		super();
		this.frame = frame;
	}

	public final void loadFile()
	{
        if (file == null)
        {
            return;
        }

		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try
		{
			String ext = FileUtil.getExtension(file.getName().toLowerCase());

			// Matching wraps the extension in commas, so 'mp3' finds ',mp3,' while 'mp' finds
			// nothing. An extension in no list leaves the current preview as it was.
			if (",au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp,".indexOf("," + ext + ",") > -1)
			{
				movie = null;
				movie = Movie.fromFile(OpenMovieFile.asRead(new QTFile(file)));

				if (component != null)
				{
					this.remove(component.asComponent());
					component = null;
				}

				if (controller != null)
				{
					try
					{
						controller.removeMovie();
						controller.disposeQTObject();
					}
					catch (QTException e)
					{
						e.printStackTrace();
					}
				}

				controller = null;
				controller = new MovieController(movie);
				// The controller is sized to the panel's current width and height, not to the
				// movie's bounds.
				controller.setBounds(new QDRect(0, 0, getWidth(), getHeight()));

				component = QTFactory.makeQTComponent(controller);

				this.add(component.asComponent());
				//make sure preview panel does not go beyond border
				component.asComponent().setBounds(0, 0, getWidth(), getHeight());
				this.validate();
			}
			else if (",mov,mpg,mpeg,avi,swf,mp4,dv,".indexOf("," + ext + ",") > -1)
			{
				if (component != null)
				{
					this.remove(component.asComponent());
					component = null;
				}

				if (controller != null)
				{
					try
					{
						controller.removeMovie();
						controller.disposeQTObject();
					}
					catch (QTException e)
					{
						e.printStackTrace();
					}
				}

				controller = null;

				movie = null;
				movie = Movie.fromFile(OpenMovieFile.asRead(new QTFile(file)));

				// A QTVR track only brings up a notice; loading continues and the file is shown as
				// an ordinary movie.
				if (movie.getQTVRTrack(1) != null)
				{
					JOptionPane.showMessageDialog(frame.fileChooser.getRootPane(), Messages.getString("VRNotSupportedMsg"));
				}

				// The native size goes to the dialog first. fitRect then shrinks it to the panel,
				// and the movie gets those bounds before its controller is built.
				QDRect rect = movie.getBounds();

				frame.setPreviewSize(rect.getWidth(), rect.getHeight());

				rect = fitRect(rect.getWidth(), rect.getHeight());

				movie.setBounds(rect);

				controller = new MovieController(movie);

				component = QTFactory.makeQTComponent(controller);

				this.add(component.asComponent());
				component.asComponent().setBounds(0, 0, rect.getWidth(), rect.getHeight());
				this.validate();
			}
			else if (",jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa,".indexOf("," + ext + ",") > -1)
			{
				loadImage(file);
			}

			if (component != null)
			{
				component.asComponent().validate();
			}
		}
		catch (QTIOException e)
		{
			// Error code -208 selects the BadAudioFormat message; every other QuickTime I/O error
			// is shown with the FileNameTooLong message.
			if (e.errorCode() == -208)
			{
				ErrorReporter.showError(Messages.getString("BadAudioFormat"));
			}
			else
			{
				ErrorReporter.showError(Messages.getString("FileNameTooLong"));
			}
		}
		catch (StdQTException e)
		{
			if (e.errorCode() == -2048)
			{
				ErrorReporter.showException(e, Messages.getString("QTNoMovieFoundErr"), frame);
			}
			else
			{
				ErrorReporter.showException(e, Messages.getString("QTBadFileErr"), frame);
			}
		}
		catch (Exception e)
		{
			ErrorReporter.showException(e);
		}

		// Reached both after success and after any caught Exception, so the wait cursor is undone
		// in either case.
		frame.setCursor(Cursor.getDefaultCursor());

	}

	/**
	 * Drops the current component and disposes the controller, nulling both so the next load
	 * starts fresh. A failure while clearing the image is ignored.
	 */
	public final void clearMedia()
	{
		if (component != null)
		{
			this.remove(component.asComponent());
			try
			{
				component.setImage(null);
			}
			catch (QTException e)
			{
			}
			component = null;
		}

		if (controller != null)
		{
			try
			{
				controller.removeMovie();
				controller.disposeQTObject();
			}
			catch (QTException e)
			{
				e.printStackTrace();
			}
			controller = null;
		}

	}

	/**
	 * Any failure here is swallowed, such as getGraphics returning null while the panel is not
	 * displayable.
	 */
	public final void clearPreview()
	{
		try
		{
			getGraphics().clearRect(0, 0, frame.preview.getWidth(), frame.preview.getHeight());
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Returns the size unchanged when it fits, otherwise scales it into the panel keeping aspect
	 * ratio. Example: 640x480 in a 320x320 panel gives a ratio of 1.333; 320*1.333 is about 427,
	 * which is over 320, so width becomes 320 and height becomes (int)(320/1.333) = 240. A square
	 * source takes the smaller panel side.
	 */
	private QDRect fitRect(int rectWidth, int rectHeight)
	{
		// fit media to preview, with preservation of aspect ratio
		int previewWidth = getWidth();
		int previewHeight = getHeight();

		// calculate aspect ratios for given sizes.
		if (rectWidth > previewWidth || rectHeight > previewHeight)
		{
			double rectAspectRatio = rectWidth / (double) rectHeight;

			if (rectAspectRatio == 1)
			{
				if (previewHeight < previewWidth)
					rectWidth = rectHeight = previewHeight;
				else
					rectWidth = rectHeight = previewWidth;
			}
			else if ((previewHeight * rectAspectRatio) > previewWidth)
			{
				rectHeight = (int) (previewWidth / rectAspectRatio);
				rectWidth = previewWidth;
			}
			else
			{
				rectWidth = (int) (previewHeight * rectAspectRatio);
				rectHeight = previewHeight;
			}

		}
		return new QDRect(rectWidth, rectHeight);
	}

	private void loadImage(File file) throws QTException
	{
		File selectedFile = file;

		MediaPreviewPanel preview = this;

		if (preview.controller != null)
		{
			try
			{
				preview.controller.removeMovie();
				preview.controller.disposeQTObject();
			}
			catch (QTException e)
			{
				e.printStackTrace();
			}
		}

		preview.controller = null;

		preview.movie = null;

		GraphicsImporter importer = new GraphicsImporter(new QTFile(selectedFile));

		QDRect rect = importer.getSourceRect();

		frame.setPreviewSize(rect.getWidth(), rect.getHeight());

		rect = preview.fitRect(rect.getWidth(), rect.getHeight());

		importer.setDestRect(rect);

		// The component is made once and then reused by swapping its image, whereas the movie
		// paths always build a new one.
		if (preview.component == null)
		{
			preview.component = QTFactory.makeQTComponent(importer);
			preview.add(preview.component.asComponent());
		}
		else
		{
			preview.component.setImage(importer);
		}

		preview.component.asComponent().setBounds(0, 0, rect.getWidth(), rect.getHeight());

		return;
	}

}
