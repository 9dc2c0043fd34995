/*
 * Marker listener type without methods; cookie listeners are looked up by this class.
 */
package com.gallarel.upload;

import java.util.EventListener;

public interface CookieListener extends EventListener {
}
