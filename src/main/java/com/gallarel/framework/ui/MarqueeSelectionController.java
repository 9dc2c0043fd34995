package com.gallarel.framework.ui;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.model.Project;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Graphics;
import java.awt.Point;
import java.io.File;

/**
 * Lets the user drag out a rectangle on a {@link PageCanvas}, optionally
 * keeping a fixed aspect ratio, and applies it as the window bounds.
 */
public class MarqueeSelectionController {
    PageCanvas canvas;
    Point startPoint;
    Point endPoint;
    Graphics graphics;
    
    private boolean autoSize;
    private int offsetY;
    private int offsetX;
    private double aspectRatio;
    SelectionRectangle selectionRect;
    private SelectionDragListener mouseListener;
    private SelectionDragListener2 motionListener;

    public MarqueeSelectionController(PageCanvas canvas)
    {
    	this.endPoint=new Point();
    	this.autoSize=true;
    	this.offsetY=0;
    	this.offsetX=0;
    	this.aspectRatio=0;
    	
    	// Both listeners must exist before setCanvas, because setCanvas registers them.
    	mouseListener = new SelectionDragListener(this);
        motionListener = new SelectionDragListener2(this);
    	
    	this.setCanvas(canvas);
    	selectionRect = new SelectionRectangle();
    }
   
    
    /**
     * Passes endPoint (through getEndPoint) to the selection rectangle so the rectangle follows
     * the current drag point.
     */
    protected final void refreshBounds()
    {
    	selectionRect.dragTo(getEndPoint());
    }
    
    public final PageCanvas getCanvas(){
        return canvas;
    }
    
    /**
     * Returns endPoint and creates it at (0,0) if it is null.
     */
    private Point getEndPoint()
    {
    	if (endPoint==null)
    	{
    		this.setEndPoint(new Point(0,0));
    	}
        return endPoint;
    }
    
    /**
     * Returns startPoint. If it is null, it is created at (0,0) and also handed to the selection
     * rectangle.
     */
    private Point getStartPoint()
    {
    	if (startPoint==null)
    	{
    		this.setStartPoint(new Point(0,0));
    	}
    	return startPoint;
    }
    
    /**
     * Orders the two points so that (x1,y1) is the top-left corner and (x2,y2) the bottom-right
     * one. For example, points (300,50) and (100,80) give x from 100 to 300 and y from 50 to 80.
     */
    protected final void applyBounds()
	{
    	int x1=0;
    	int x2=0;
    	int y1=0;
    	int y2=0;
    	
    	if (getStartPoint().x<getEndPoint().x)
    	{
    		x1=getStartPoint().x;
    		x2=getEndPoint().x;
    	}
    	else
    	{
    		x1=getEndPoint().x;
    		x2=getStartPoint().x;
    	}
    	
    	if (getStartPoint().y<getEndPoint().y)
    	{
    		y1=getStartPoint().y;
    		y2=getEndPoint().y;
    	}
    	else
    	{
    		y1=getEndPoint().y;
    		y2=getStartPoint().y;
    	}
    	
		// Did we just click, without a drag?
		if (x1==x2 || y1==y2)
		{
			// A box with zero width or zero height gets a default size. Without a ratio it is 200
			// by 200. With a ratio it uses the stored offsets, pulled back along the ratio line if
			// it passes scaledDpi or 600.
			if (aspectRatio==0)
			{
				x2=x1+200;
				y2=y1+200;
			}
			else
			{
				x2=x1+offsetX;
				y2=y1+offsetY;
				Point p=new Point(PageSizing.scaledDpi, 600);
				if (x2>PageSizing.scaledDpi || y2>600)
				{
					p=clampToScreen(p);
					x2=p.x;
					y2=p.y;
				}
			}
		}
		
		PageCanvas.setWindowBounds(x1, y1, x2, y2);
		
		// reset the drag constraints
		offsetX=0;
    	offsetY=0;
    	aspectRatio=0;
    	autoSize=true;
	}
    
    /**
     * Detaches the listeners from the previous canvas so that canvas no longer drives this
     * controller. The new canvas must not be null.
     */
    public final void setCanvas(PageCanvas canvas)
    {
        if (this.canvas != null) {
            this.canvas.removeMouseListener(mouseListener);
            this.canvas.removeMouseMotionListener(motionListener);
        }

        this.canvas = canvas;
        this.canvas.addMouseListener(mouseListener);
        this.canvas.addMouseMotionListener(motionListener);
    }
   
   	/**
   	 * With autoSize, the point is taken as is, or moved onto the aspect-ratio line when a ratio is
   	 * set. Without autoSize, the box keeps its offset size and moves with p.
   	 */
   	private void setEndPoint(Point p)
	{
		if(autoSize)
		{
			if (aspectRatio==0)
			{
				this.endPoint = p;
				return;
			}
			
			this.endPoint=clampToScreen(p);
		}
		else
		{
			this.setStartPoint(p);
			this.endPoint.x=p.x+offsetX;
			this.endPoint.y=p.y+offsetY;
		}
		
	}
	
	/**
	 * Requires a non-zero aspectRatio. Projects p onto the ratio line through startPoint,
	 * following whichever axis reaches further, then caps x at scaledDpi and y at 600. For
	 * example, with start (10,20), ratio 2 and p (100,50), the first result is (70,50); p.x is
	 * larger, so the result becomes (100,65).
	 */
	private Point clampToScreen(Point p)
	{
		Point end=this.getStartPoint();
		Point clamped=new Point(0, 0);
		double xd=(p.y-end.y)*aspectRatio;
		clamped.x=(int) (end.x+xd);
		clamped.y=p.y;
		
		if (p.x>clamped.x)
		{
			double yd=(p.x-end.x)/aspectRatio;
			clamped.x=p.x;
			clamped.y=(int) (end.y+yd);
		}
		
		if (clamped.x>PageSizing.scaledDpi)
		{
			double yd=(PageSizing.scaledDpi-end.x)/aspectRatio;
			clamped.x=PageSizing.scaledDpi;
			clamped.y=(int) (end.y+yd);
		}
		
		if (clamped.y>600)
		{
			xd=(600-end.y)*aspectRatio;
			clamped.x=(int) (end.x+xd);
			clamped.y=600;
		}
		
		return clamped;
	}
   
   	private void setStartPoint(Point p)
	{
		this.startPoint = p;
		selectionRect.setStartPoint(p);
	}
   
   	protected final void setPoint(Point p)
   	{
   		// first mouse-down point
   		this.setStartPoint(p);
   		
   		// current mouse-move or mouse-up point
   		this.setEndPoint(p);  	
   	}
   	
   	/**
   	 * Keeps p non-negative. With a fixed-size box, it also keeps p plus the offsets within
   	 * scaledDpi and 540.
   	 */
   	protected final void constrainPoint(Point p)
   	{
   		
   		if (p.x<0)
		{
			p.x=0;
		}
		if (p.y<0)
		{
			p.y=0;
		}
			
		if (!autoSize)
		{
			p.x=Math.min(p.x,PageSizing.scaledDpi-offsetX);
			p.y=Math.min(p.y,540-offsetY);
		}
   		
   		this.setEndPoint(p);
   	}

    /**
     * Leaves the canvas, the listeners and the points null, with autoSize false and aspectRatio 0.
     */
    public MarqueeSelectionController() {}

	/**
	 * WARNING: THIS DELETES ALL YOUR NAVIGATION CUSTOMIZATION
	 * Used when resetting the navigation settings and rewriting the default xmls back over top
	 * @param p the project whose navigation directory is reset
	 * @param defaultSetDir directory to copy the navigation set from, or null to use the default set
	 */
	public static void resetNavigationDefaults(Project p, String defaultSetDir) {
		String directory =p.folders.getNavigationDir();
		
		try
		{
		   // Only direct entries are deleted, and a failed delete, such as on a non-empty
		   // subdirectory, is ignored. A missing directory lists as null and is skipped.
		   File dir = new File(directory);
		   File[] files = dir.listFiles();
		   
		   if (files != null)
		   {
			   for (int i = 0; i < files.length; i++)
			   {
			     File file = files[i];
			     file.delete();
			   }
		   }
		}
		catch (Throwable t)
		{
			// If clearing fails, the caller's set is dropped and the bundled set is copied
			// instead.
			defaultSetDir = null;	
			ErrorReporter.logStackTrace(t);
		}
		
		// Fall back to the bundled default navigation set
		if (defaultSetDir == null)
		{
			defaultSetDir = Messages.getString("ComponentsDir") + File.separator + 
			"Navigation" + File.separator + Messages.getString("NavDefaultSetDir");
		}
		FileUtil.copyDirectory(defaultSetDir, directory);
	}

}
