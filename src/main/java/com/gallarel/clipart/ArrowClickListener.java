/*
 * Turns a click on the 3x3 arrow image of a PhotoToolPanel into a 10-pixel shift of the current
 * image's crop. The click is mapped to a cell from 1 to 9, and the cell is turned to match the
 * image's rotation. The shifted crop is applied only if it still fits the high-resolution image,
 * and an undo edit is posted before it is set.
 */
package com.gallarel.clipart;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.FileEncryptor;
import com.gallarel.model.ImageObject;
import com.gallarel.undo.ImageEffectEdit;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArrowClickListener extends MouseAdapter {
	private PhotoToolPanel panel;

	ArrowClickListener(PhotoToolPanel pPhotoToolPanel) {
		panel = pPhotoToolPanel;
	}

	@Override
	public final void mouseClicked(MouseEvent pE) {
		// Clicks are ignored unless the panel's reset-rotation button is enabled.
		if(panel.resetRotationButton.isEnabled()) {
			// Map the click to a cell of the 3x3 arrow grid (1-9, 5 is the centre)
			Point pPnt = pE.getPoint();
			int pArrIndex = 0;
			if(pPnt.x >= 8 && pPnt.x <= 18)
				pArrIndex = 1;
			else if(pPnt.x >= 19 && pPnt.x <= 31)
				pArrIndex = 2;
			else if(pPnt.x >= 32 && pPnt.x <= 42)
				pArrIndex = 3;
			// The row is added to the column: y 4-15 keeps 1-3, y 16-26 gives 4-6 and y 27-37
			// gives 7-9, while clicks outside x 8-42 or y 4-37 do nothing.
			if(pArrIndex > 0 && pPnt.y > 3 && pPnt.y < 38) {
				if(pPnt.y >= 27)
					pArrIndex += 6;
				else if(pPnt.y >= 16 && pPnt.y < 27)
					pArrIndex += 3;
				if(pArrIndex != 5) {
					ImageObject image = panel.imageObject;
					if(image.hiresImage != null) {
						Rectangle subRect = image.subRect;
						int rotation;
						// Within 22 degrees either way, the arrow is used as clicked.
						if((rotation = image.getInt("rotation")) < -22 || rotation > 22) {
							// Turn the arrow so that it moves the crop in the direction shown on the rotated image
							int[] clockwiseArrows = {0, 1, 2, 3, 6, 9, 8, 7, 4};
							int position = 0;
							for(int index = 0; index < clockwiseArrows.length; ++index) {
								if(clockwiseArrows[index] == pArrIndex)
									position = index;
							}
							// Each 45-degree band moves the arrow one place round the ring. For
							// example, rotation 90 on arrow 2 gives position 2 - 2 = 0, which
							// wraps to 8, so cell 4.
							if(rotation >= 23 && rotation < 68)
								--position;
							else if(rotation >= 68 && rotation < 113)
								position -= 2;
							else if(rotation >= 113 && rotation < 158)
								position -= 3;
							else if(rotation >= 158)
								position -= 4;
							else if(rotation <= -23 && rotation > -68)
								++position;
							else if(rotation <= -68 && rotation > -113)
								position += 2;
							else if(rotation <= -113 && rotation > -158)
								position += 3;
							else if(rotation <= -158)
								position += 4;
							// Wrapping keeps position in 1-8, so the placeholder 0 at index 0 is
							// never picked.
							if(position <= 0)
								position += 8;
							if(position >= 9)
								position -= 8;
							pArrIndex = clockwiseArrows[position];
						}
						int x = subRect.x;
						int y = subRect.y;
						int width = subRect.width;
						int height = subRect.height;
						switch (pArrIndex) {
							case 1:
								x += 10;
								y += 10;
								break;
							case 2:
								y += 10;
								break;
							case 3:
								x -= 10;
								y += 10;
								break;
							case 4:
								x += 10;
								break;
							case 6:
								x -= 10;
								break;
							case 7:
								x += 10;
								y -= 10;
								break;
							case 8:
								y -= 10;
								break;
							case 9:
								x -= 10;
								y -= 10;
						}
						// A move that would push the crop past any edge of the high-resolution
						// image is dropped without notice.
						if(x >= 0 && y >= 0 && x + width <= image.hiresImage.getWidth() && y + height <= image.hiresImage.getHeight()) {
							image.addEffect(new FileEncryptor(30, new Rectangle(x, y, width, height), image.getBounds2()));
							AppLauncher.mainWindow.getUndoSupport().postEdit(new ImageEffectEdit(image));
							image.setCrop(new Rectangle(x, y, width, height));
							AppLauncher.mainWindow.refresh();
						}
					}
					// The page is marked changed and repainted for every click outside the centre,
					// even when no move was applied.
					panel.imageObject.getPage().changed = true;
					AppLauncher.mainWindow.getPrimaryView().repaint();
				}
			}
			
		}
	}
}
