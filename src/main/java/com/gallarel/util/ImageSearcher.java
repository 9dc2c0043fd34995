/*
 * Walks a folder tree on its own thread and adds a ListItem for each jpeg, jpg or png file whose
 * metadata matches the search terms to a list the caller supplies. The caller's list is shared and
 * filled from this thread, and the volatile searching flag, set by run and cleared by stopSearch
 * or at the end of run, is checked between files so a stop takes effect after the file in
 * progress.
 */
package com.gallarel.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import com.gallarel.imaging.metadata.MetadataReader;
import com.gallarel.imagemeta.PageImageButtons;

public class ImageSearcher extends Thread
{
	
	private List results;
	private String[] searchTerms;
	private volatile boolean searching;
	private File rootDir;
	
	private static Logger logger = Logger.getLogger(ImageSearcher.class);

	public ImageSearcher(List results, String[] searchTerms, File rootDir) {
		this.results = results;
		this.rootDir = rootDir;
		// The terms are lowercased in place, so the caller's array is changed too.
		setSearchTerms(searchTerms);
	}
	
	@Override
	public void run() {
		searching=true;
		results.clear();
		// The count is of image files opened, not of matches.
		int count = countImages(rootDir);
		logger.debug("Searched: " + count + " images");
		searching=false;
	}
	
	private void setSearchTerms(String[] searchTerms)
	{
		this.searchTerms = searchTerms;
		if(searchTerms != null) {
			for(int i=0; i<searchTerms.length; i++) {
				searchTerms[i] = searchTerms[i].toLowerCase();
			}
			logger.debug("Searching for: " + Arrays.toString(this.searchTerms));
		}
	}
	
	public final List getResults() {
		return results;
	}
	
	public final void startSearch() {
		//Stop if started before.
		if(isAlive()) {
			searching=false;
		}
		start();
	}
	
	public final void stopSearch() {
		searching=false;
	}
	
	public final boolean isSearching() {
		return searching;
	}
	
	private int countImages(File folder) {
		int count = 0;
		// Returns 0 at once when not searching, so a stopped search leaves any deeper folders out
		// of the count.
		if(searching == false) return count;
		File[] files = folder.listFiles(new ExtensionFileFilter(new String[] {"jpeg", "jpg", "png"}));
		// folder missing or unreadable
		if(files == null) return count;
        for (File f : files) {
        	try {
	            if (f.isDirectory()) {
	            	count += countImages(f);
	            } else {
	            	String fileName = f.getName();
		    		count++;
		            FileInputStream fis = new FileInputStream(f);
		            try {
		            // The test is case-sensitive, so a file named a.PNG takes the MetadataReader
		            // branch.
		            if(fileName.endsWith(".png")) {
		            	if(PageImageButtons.containsXmpKeyword(fis, searchTerms)) {
		            		results.add(new ListItem(f.getAbsolutePath()));
		            	}

		            }
		            else {
		            	MetadataReader mr = new MetadataReader(fis);
		            	if(mr.matchesSearchTerms(searchTerms)) {
		            		results.add(new ListItem(f.getAbsolutePath()));
		            	}
		            }
		            } finally {
		            	fis.close();
		            }
	            }
     		} catch (Exception e) {
     			// A failure on one file is printed and the loop moves on to the next entry.
     			e.printStackTrace();
     		}
        	// Checked after each entry so a stop also ends the enclosing folder loops on their way
        	// back up.
        	if(searching == false) break;
        }
		return count;
	}
}
