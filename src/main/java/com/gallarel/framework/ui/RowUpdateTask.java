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
		// Does nothing once the thumbnail view is gone.
		if (this.target.owner.thumbnailView == null) {
			return;
		}
		this.target.owner.thumbnailView.updateRow(this.row);
		// Row 0 also repaints the whole view.
		if (this.row == 0) {
			this.target.owner.thumbnailView.repaint();
		}
	}
}
