/*
 * Holds one store product's texts, page link, picture address and loaded icon.
 */
package com.gallarel.framework.ui;

import java.net.URL;

import javax.swing.ImageIcon;

final class StoreProduct
{
    String name;
    String price;
    String url;
    URL picUrl;
    ImageIcon icon;
    boolean highlighted;

    StoreProduct(OnlineStorePopup popup)
    {
    }
}
