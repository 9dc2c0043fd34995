/*
 * Model callback that also decides whether a page object is accepted.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.PageObject;

public interface ModelFilter extends ModelCallback {
    boolean accepts(PageObject object);
}
