/*
 * Acts as a java.net CookieHandler that stores only PHPSESSID cookies from responses and sends
 * back, with later requests, each stored cookie that has not expired and applies to the request.
 * put parses each Set-Cookie value into a SessionCookie and replaces an earlier cookie with the
 * same name from the same URI. get builds a single Cookie header from the stored list. The cookie
 * list is shared state, and getCookies exposes the live list.
 */
package com.gallarel.upload;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class CookieCache extends CookieHandler {
    private List cookies = new LinkedList();
    private EventListenerList listeners = new EventListenerList();
    private boolean pendingNotify = false;
    private static Logger logger = Logger.getLogger(CookieCache.class);

    public CookieCache() {
    }

    @Override
    public void put(URI uri, Map headers) {
        logger.debug("Cookie URI: " + uri);
        List cookieList;
        // The header name is looked up with this exact spelling. A response without it leaves the
        // cache unchanged.
        if ((cookieList = (List)headers.get("Set-Cookie")) != null) {
            for(Iterator iter = cookieList.iterator(); iter.hasNext(); ) {
                SessionCookie cookie = new SessionCookie(uri, (String)iter.next());
                Iterator iter2 = this.cookies.iterator();

                while(iter2.hasNext()) {
                    SessionCookie test = (SessionCookie)iter2.next();
                    // Only the first stored cookie with the same URI and name is removed, so a new
                    // session id replaces the old one instead of sitting beside it.
                    if (cookie.getUri().equals(test.getUri()) && cookie.getName().equals(test.getName())) {
                        iter2.remove();
                        break;
                    }
                }

                if (cookie.getName().compareTo("PHPSESSID") == 0) {
                    logger.debug("Adding phpsessid cookie to cache: " + cookie);
                    this.cookies.add(cookie);
                    if (this.pendingNotify) {
                        this.notifyListeners(cookie);
                        this.pendingNotify = false;
                    }
                }
            }
        }

        logger.debug("Cookie cache: " + this.cookies);
    }

    @Override
    public Map get(URI uri, Map requestHeaders) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = this.cookies.iterator();

        while(iterator.hasNext()) {
            SessionCookie cookie = (SessionCookie)iterator.next();
            // Expired cookies are pruned here while the header is built, so the list shrinks only
            // when get is called.
            if (cookie.isExpired()) {
                iterator.remove();
            } else if (cookie.appliesTo(uri)) {
                // Example: stored cookies PHPSESSID=abc and x=1 that both apply give the header
                // value "PHPSESSID=abc, x=1". With no match, no separator is written.
                if (sb.length() > 0) {
                    sb.append(", ");
                }

                sb.append(cookie.toString());
            }
        }

        // The request headers are copied. A Cookie entry from them is replaced only when some
        // cookie applies, and the returned map cannot be modified.
        Map cookieMap = new HashMap(requestHeaders);
        if (sb.length() > 0) {
            cookieMap.put("Cookie", Collections.singletonList(sb.toString()));
        }

        logger.debug("Cookies: " + cookieMap);
        return Collections.unmodifiableMap(cookieMap);
    }

    /**
     * Returns the live list, so callers see and can change the cache directly.
     */
    public final List getCookies() {
        return this.cookies;
    }

    private void notifyListeners(SessionCookie e) {
        CookieListener[] registered = this.listeners.getListeners(CookieListener.class);

        for(int i = 0; i < registered.length; ++i) {
            new CookieEvent(e);
        }

    }
}
