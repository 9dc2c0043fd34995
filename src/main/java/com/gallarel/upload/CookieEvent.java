/*
 * Wraps a cookie, or any other object, as the source of an event.
 */
package com.gallarel.upload;

import java.util.EventObject;

public class CookieEvent extends EventObject {
    public CookieEvent(SessionCookie source) {
        super(source);
    }

    public CookieEvent(Object source) {
        super(source);
    }
}
