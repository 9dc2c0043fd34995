/*
 * Drag handler for the page list that passes each drag's start and end indices to the owning
 * PageThumbnailList's movePage.
 */
package com.gallarel.framework;

import javax.swing.JList;

final class ListRangeTask extends ListDragHandler {

  private PageThumbnailList owner;

  ListRangeTask(PageThumbnailList owner, JList target) {
    super(target);
    this.owner = owner;
  }

  protected final void movePage(int startIndex, int endIndex) {
    owner.movePage(startIndex, endIndex);
  }
}
