/*
 * Draws a horizontal bar that estimates how much of a chosen disk a project will fill, and lets
 * the user pick the disk type from a popup menu. setProject reads the project's diskType
 * attribute, picks the scale constants for CD-ROM, DVD or DVD-ROM, and calls measure. measure
 * either sums media file sizes plus a per-page estimate in megabytes or, for DVD, totals running
 * time in minutes, and stores the result through setMeasuredSize, which repaints. paintComponent
 * turns position and the scale constants into filled segments, tick marks and labels.
 */
package com.gallarel.framework;

import com.gallarel.model.Category;
import com.gallarel.model.LinkObject;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.model.VideoObject;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

public final class DiskSizeGauge extends JPanel implements DiskSizeMeter {

    // ==================================================
    private int baseOffset = 40;
    /**
     * scale is the full length the bar represents and mediaSize is the disk capacity, both in the
     * unit of the current type: megabytes for CD-ROM and DVD-ROM, minutes for DVD. The stretch
     * from mediaSize to scale is where an overrun is painted red.
     */
    private int scale = 680;
    private int mediaSize = 600;

    /**
     * Always the measured value plus baseOffset. setMeasuredSize and getMeasuredSize convert between the two.
     */
    private int position = 0;

    /**
     * Package-private so DiskTypeListener can read it; it stays null until setProject runs, and
     * the listener only calls setProject again while it is non-null.
     */
    File projectFolder;
    private ProjectFileManager media;
    protected Project model;
    /**
     * At most one of isDvdRom and isDvd is true, and both false means CD-ROM; DiskTypeListener
     * also writes them directly.
     */
    boolean isDvdRom = false;
    boolean isDvd = false;
    private int scaleWidth = 640;

    JButton popupButton;
    JPopupMenu typeMenu;

    @InjectedResource(key = "FillGauge.textColor")
    private Color textColor;

    @InjectedResource(key = "FillGauge.fillColor")
    private Color fillColor;

    @InjectedResource(key = "FillGauge.font")
    private Font font;

    // ==================================================

    public DiskSizeGauge() {
        super();
        // Injection must come before setFont, because font is an injected field and holds null
        // until this call fills it.
        ResourceInjector.get().inject(this);
        setOpaque(false);
        // With a null layout nothing sizes or places the button, so the icon size below sets its
        // size and paintComponent moves it to the right edge.
        setLayout(null);
        setFont(font);

        popupButton = new JButton();
        String popupIcon = "RG_popup";
        try {
            ImageIcon icon = UiUtils.loadIcon(popupIcon);
            popupButton.setIcon(icon);
            popupButton.setSize(icon.getIconWidth(), icon.getIconHeight());
        } catch (Exception ex) {
            ErrorReporter.showException(ex, "Unable to load icon resource: " + popupIcon);
        }
        popupButton.setToolTipText("Change disk type/size");
        popupButton.setBorderPainted(false);
        popupButton.setContentAreaFilled(false);
        popupButton.setFocusPainted(false);
        popupButton.setMargin(new Insets(2, 2, 2, 2));
        popupButton.setRequestFocusEnabled(false);
        popupButton.setFocusable(false);

        popupButton.addMouseListener(new DiskButtonMouseListener(this));

        add(popupButton);

        // One DiskTypeListener serves all three items, and the ButtonGroup keeps only one of them
        // selected at a time.
        DiskTypeListener mListener = new DiskTypeListener(this);
        ButtonGroup group = new ButtonGroup();

        typeMenu = new JPopupMenu();
        // Items are added in the order CD-ROM, DVD, DVD-ROM; selectDiskType depends on this order
        // when it selects them by component index 0, 1 and 2.
        JMenuItem cdRomItem = typeMenu.add(new JCheckBoxMenuItem(Messages.getString("Type_CDROM")));

        cdRomItem.addActionListener(mListener);
        group.add(cdRomItem);
        cdRomItem.setSelected(true);

        JMenuItem dvdItem = typeMenu.add(new JCheckBoxMenuItem(Messages.getString("Type_DVD")));

        dvdItem.addActionListener(mListener);
        group.add(dvdItem);

        JMenuItem dvdRomItem = typeMenu.add(new JCheckBoxMenuItem(Messages.getString("Type_DVDROM")));

        dvdRomItem.addActionListener(mListener);
        group.add(dvdRomItem);
    }
    
	// ==================================================

	public final void selectDiskType(Project model) {
        // A null model, or a type matching none of the three labels, leaves the current selection
        // unchanged.
        if (model != null) {
            String type = model.getAttribute("diskType");
            if ((type == null)
                    || ((type != null) && (type.equals(Messages.getString("Type_CDROM"))))) {
                ((JCheckBoxMenuItem) typeMenu.getComponent(0)).setSelected(true);
            } else if (type.equals(Messages.getString("Type_DVD"))) {
                ((JCheckBoxMenuItem) typeMenu.getComponent(1)).setSelected(true);
            } else if (type.equals(Messages.getString("Type_DVDROM"))) {
                ((JCheckBoxMenuItem) typeMenu.getComponent(2)).setSelected(true);
            }
        }
    }

	//	==================================================

    public final void setProject(Project project, File folder) {
        // project must not be null, because its fileManager is read below whatever the type check
        // finds.
        isDvdRom = false;
        // Both flags are cleared first, so a missing or unrecognized diskType falls through to the
        // CD-ROM constants below.
        isDvd = false;

        if (project != null) {
            String type = project.getAttribute("diskType");
            if (type != null) {
                if (type.equals(Messages.getString("Type_DVDROM"))) {
                    isDvdRom = true;
                    isDvd = false;
                } else if (type.equals(Messages.getString("Type_DVD"))) {
                    isDvdRom = false;
                    isDvd = true;
                }
            }
        }

        // Each type gets its own constants; for DVD-ROM the capacity 4200 is labelled 4.2GB, and
        // for DVD the bar spans 60 minutes with 55 as capacity and no base offset.
        if (isDvdRom) {
            baseOffset = 40;
            scale = 4300;
            mediaSize = 4200;
            scaleWidth = 4300;
        } else if (isDvd) {
            baseOffset = 0;
            scale = 60;
            mediaSize = 55;
            scaleWidth = 58;
        } else {
            baseOffset = 40;
            scale = 680;
            mediaSize = 600;
            scaleWidth = 640;
        }

        model = project;
        projectFolder = folder;
        media = project.folders;

        measure();
    }

    // ==================================================

    public final void setMeasuredSize(int n) {
        // For example, a CD-ROM measurement of 120 MB is stored as position 160 with baseOffset
        // 40.
        position = n + baseOffset;
        repaint();
    }

    public final int getMeasuredSize() {
        return position - baseOffset;
    }

    public final int getScaleWidth() {
        return scaleWidth;
    }

    public final int getMediaSize() {
        return mediaSize;
    }

    // ==================================================

    public final void measure() {
        // DVD sizes are minutes: 71 seconds of running time gives 1, and any total under 120
        // seconds, zero or negative included, ends up as 1.
        if (isDvd) {
            setMeasuredSize(Math.max(1, getRunningTime() / 60));
        } else {
            // The running total starts from the length File reports for the project folder itself.
            long fileSize = projectFolder.length();

            String dataDirName = media.getObjectsDir();

            // Get the overall size of all media files
            String mediaExtensions = "au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp,mov,mpg,mpeg,avi,swf,mp4,dv";
            String[] extensions = UiUtils.splitList(mediaExtensions);
            // Sorting is required because Arrays.binarySearch below only gives correct results on
            // a sorted array.
            Arrays.sort(extensions);

            File d = new File(dataDirName);
            // listFiles returns null when the directory is missing or unreadable; then only the
            // folder length and the page estimate count.
            File mediaFiles[] = d.listFiles();
            if (mediaFiles != null) {
                for (int t = 0; t < mediaFiles.length; t++) {
                    String ext = FileUtil.getExtension(mediaFiles[t].getName()).toLowerCase();
                    int extIndex = Arrays.binarySearch(extensions, ext);
                    if (extIndex >= 0) {
                        if ((!mediaFiles[t].getName().startsWith("flatmovie."))
                                && (!mediaFiles[t].getName().startsWith("objects."))
                                && (!mediaFiles[t].getName().startsWith("formatmovie."))) {
                            fileSize += mediaFiles[t].length();
                        }
                    }
                }
            }

            String qualityPref = null;
            // imageQuality stays 1 when the preference is absent; any stored value other than best
            // gives 0 and halves the per-page estimate below.
            int imageQuality = 1;
            AppPreferences prefs = AppPreferences.save();
            qualityPref = prefs.getValue2("imagequality");
            if (qualityPref != null) {
                if (qualityPref.equals("best")) {
                    imageQuality = 1;
                } else {
                    imageQuality = 0;
                }
            }

            int pageCount = countEnabledPages(model);

            // Add an estimate per page: 700000 bytes at best quality, else 350000
            long projectSize = 0;
            if (imageQuality != 0) {
                projectSize = fileSize + (pageCount * 700000);
            } else {
                projectSize = fileSize + (pageCount * 350000);
            }

            // Integer division gives whole megabytes, truncating: 10 enabled pages at best quality
            // add 7,000,000 bytes, which alone is 6 MB.
            setMeasuredSize((int) (projectSize / (1024 * 1024)));
        }
    }

    // ==================================================
    /**
     * @return unit = seconds
     */
    public final int getRunningTime() {
        int totalSize = 0;

        // A null model gives 0 seconds.
        if (model != null) {
            int areaDuration = 5000;
            if (model.getAttribute("preview.SlideDuration") != null) {
                areaDuration = model.getIntAttribute("preview.SlideDuration");
            }

            int pages = countEnabledPages(model);
            // For example, 12 pages at 5000 ms give 60 seconds, and the next line adds 11
            // one-second transitions for 71 before narration; zero pages give -1 before narration.
            int totalTime = (pages * areaDuration) / 1000;

            // Now add in space for transitions (one second each) and narration
            totalSize = totalTime + (pages - 1);

            // This function accounts for page-level and object-level narration
            // as well as hyperlinks that launch video clips.

            totalSize += sumNarrationSeconds(model);
        }

        return totalSize;
    }

    // ==================================================

    public final int countEnabledPages(StoryItem n) {
        // Count the enabled pages, descending into all other items
        int index = 0;
        // A Page is counted when enabled and never descended into; every other item is searched
        // recursively through its children.
        for (StoryItem p : (List<StoryItem>) n.children) {
            if (p instanceof Page)
                if (((Page) p).isEnabled())
                    index++;
                else
                    ;
            else
                index += countEnabledPages(p);
        }

        return index;
    }

    // ==================================================

    private int sumNarrationSeconds(StoryItem p) {
        int narrationSeconds = 0;

        // Only Category children are recursed into; every other child, pages included, adds its
        // own narration file, its video objects and qualifying links, and its children are not
        // visited.
        for (StoryItem n : (List<StoryItem>) p.children) {
            if (n instanceof Category) {
                narrationSeconds += sumNarrationSeconds(n);
            } else {
                StoryItem np = n;
                String file = np.getAttribute("pageNarration");
                if (file != null) {
                    narrationSeconds += getMovieDuration(file);
                }

                List<PageObject> pageObjects = (List<PageObject>) np.objects;
                if (pageObjects != null) {
                    for (PageObject pn : pageObjects) {
                        if (pn instanceof VideoObject) {
                            narrationSeconds += getMovieDuration(pn.getProperty("fileName"));
                        } else if (pn instanceof LinkObject) {
                            int linkType = pn.getInt("type");
                            // Link objects count only when their type value is 5; other link types
                            // add nothing.
                            if (linkType == 5) {
                                narrationSeconds += getMovieDuration(pn.getProperty("fileName"));
                            }
                        }
                    }
                }
            }
        }

        return narrationSeconds;
    }

    // ==================================================

    private int getMovieDuration(String fName) {
        int duration = 0;
        try {
            String dataDirName = media.getObjectsDir();
            File narrationFile = new File(dataDirName, fName);
            // A missing file, or UiUtils.isQuickTimeReady returning false, leaves the duration at
            // 0.
            if (narrationFile.exists()) {
                if (UiUtils.isQuickTimeReady()) {
                    Movie narration = null;
                    QTFile naFile = new QTFile(narrationFile);
                    OpenMovieFile movieFile = OpenMovieFile.asRead(naFile);
                    try {
                        narration = Movie.fromFile(movieFile);
                        // Duration is in time-scale units, so dividing by the time scale gives
                        // whole seconds, truncated; for example, 90000 units at scale 600 give 150
                        // seconds.
                        duration += narration.getDuration() / narration.getTimeScale();
                    } finally {
                        // The finally block frees the movie and closes the file even if reading
                        // fails; narration is still null if Movie.fromFile threw.
                        if (narration != null) {
                            narration.disposeQTObject();
                        }
                        movieFile.close();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is reported and the file counts as 0 seconds.
            ErrorReporter.showException(ex);
        }
        return duration;
    }

    // ==================================================

    @Override
    public final void paintComponent(Graphics g) {

        super.paintComponent(g);

        Rectangle r = getBounds();
        r.setBounds(0, 0, r.width, r.height);

        int iconX = r.width - popupButton.getWidth() - 2;
        // The button is placed on every paint because the null layout never moves it and the panel
        // width can change.
        popupButton.setLocation(iconX, 1);
        int barSpaceX = 50;
        int barWidth = r.width - barSpaceX - 15;
        // magnify maps scale units to pixels: a 300-pixel-wide CD-ROM gauge has barWidth 235 and
        // magnify 235/680, about 0.35, so the 600 MB capacity spans about 207 pixels.
        double magnify = (double) barWidth / (double) scale;

        int startX = r.x;
        int startY = r.y + 1;
        int barHeight = r.height - 1;
        // The first baseOffset units are always filled, even when nothing has been measured; for
        // DVD this segment is empty.
        int volumeWidth = (int) (baseOffset * magnify);
        boolean isOverCap = false;

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, (int) (mediaSize * magnify), r.height);

        g.setColor(fillColor);
        g.fillRect(startX, startY, volumeWidth, barHeight);
        startX += volumeWidth;
        if (position > baseOffset) {
            int naturalWidth = position - baseOffset;
            // The normal fill stops at mediaSize; anything beyond it flags an overrun.
            if (naturalWidth > mediaSize - baseOffset) {
                naturalWidth = mediaSize - baseOffset;
                isOverCap = true;
            }

            volumeWidth = (int) (naturalWidth * magnify);
            
            g.fillRect(startX, startY, volumeWidth, barHeight);
            startX += volumeWidth;
            if (isOverCap) {
                // The overrun is painted red after the capacity and capped at the end of the
                // scale; a CD-ROM measurement of 700 MB gives position 740, normal fill up to 600
                // and red for 680 minus 600, which is 80 units.
                volumeWidth = (int) ((position - mediaSize) * magnify);
                if (position > scale)
                    volumeWidth = (int) ((scale - mediaSize) * magnify);

                g.setColor(Color.red);
                g.fillRect(startX, startY, volumeWidth, barHeight);
            }
        }

        g.setColor(textColor);
        
        // Tick marks go at a quarter, half and three quarters of the capacity width, with the
        // middle one taller, and then a full-height line marks the capacity.
        volumeWidth = (int) (mediaSize * magnify);
        startX = r.x + (volumeWidth / 4);
        g.drawLine(startX, startY + 7, startX, barHeight);
        startX = r.x + (volumeWidth / 2);
        g.drawLine(startX, startY + 4, startX, barHeight);
        startX = r.x + (volumeWidth / 4) * 3;
        g.drawLine(startX, startY + 7, startX, barHeight);
        startX = r.x + (int) (mediaSize * magnify);
        g.drawLine(startX, startY, startX, barHeight);

        FontMetrics fm = g.getFontMetrics();
        String s = Messages.getString("Type_CDROM");

        if (isDvdRom) {
            // The GB label drops the last two digits and shows tenths: 4200 gives 42, shown as
            // 4.2GB.
            int tenths = mediaSize / 100;
            float gb = (float) tenths / 10f;
            startX -= fm.stringWidth(gb + "GB") + 1;
            g.drawString(gb + "GB", startX, barHeight - 1);
            s = Messages.getString("Type_DVDROM");
        } else if (isDvd) {
            startX -= fm.stringWidth(mediaSize + "min") + 1;
            g.drawString(mediaSize + "min", startX, barHeight - 1);
            s = Messages.getString("Type_DVD");
        } else {
            startX -= fm.stringWidth(mediaSize + "MB");
            g.drawString(mediaSize + "MB", startX, barHeight - 7);
        }

        // The disk type name is right-aligned so that it ends one pixel left of the popup button.
        startX = iconX - fm.stringWidth(s) - 1;
        g.drawString(s, startX, barHeight - 1);
    }
}
