/*
 * Removes shadows on the event thread for one kind of page object: the dialog's objectType picks a
 * model class, and the project manager's removeShadows is called with it.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextObject;

final class RemoveShadowsRunnable implements Runnable
{
  /**
   * objectType is read when run executes, not when this object is built, so a change made before
   * the queued task runs is the one used.
   */
  private ShadowPropertiesDialog owner;

  RemoveShadowsRunnable(ShadowPropertiesDialog owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    Class c = null;

    // objectType 1 to 5 selects the class whose shadows are removed; any other value passes null.
    switch (owner.objectType)
    {
      case 1:
        c = ImageObject.class;
        break;
      case 2:
        c = TextObject.class;
        break;
      case 3:
        c = ShapeObject.class;
        break;
      case 4:
        c = EmbellishObject.class;
        break;
      case 5:
        c = StampObject.class;
        break;
    }

    AppLauncher.mainWindow.getProjectManager().removeShadows(c);
  }
}
