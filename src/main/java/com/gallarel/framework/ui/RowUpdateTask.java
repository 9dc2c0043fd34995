package com.gallarel.framework.ui;

final class RowUpdateTask implements Runnable {
	
	private ThumbnailLoader3 target;
	private int row;

	RowUpdateTask(ThumbnailLoader3 loader, int index) {
		this.target = loader;
		this.row = index;
	}

	@Override
	public final void run() {
		// Does nothing for a list without a gallery (the preview list).
		if (this.target.owner.gallery == null) {
			return;
		}
		this.target.owner.gallery.setPhotoCount(this.row);
		// A count of 0 also repaints the whole gallery.
		if (this.row == 0) {
			this.target.owner.gallery.repaint();
		}
	}
}
