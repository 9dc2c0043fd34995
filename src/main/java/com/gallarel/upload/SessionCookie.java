/*
 * Parses one Set-Cookie header value into a name, a value, a path, an optional domain and an
 * optional expiry, and decides whether the cookie goes with a given request. The constructor
 * rejects a Domain attribute that is not the parent domain of the response host, and an Expires
 * date in neither accepted layout. appliesTo combines expiry, host and path-prefix checks.
 * toString gives the name=value form that CookieCache joins into the request header.
 */
package com.gallarel.upload;

import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SessionCookie {
    private String name;
    private String value;
    private URI uri;
    private Date expires;
    private String path;
    private String domain;
    /**
     * The two accepted Expires layouts separate day, month and year with spaces or with dashes,
     * and parsing tries the spaced one first. The US locale fixes English day and month names.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy k:m:s 'GMT'", Locale.US);
    private static DateFormat dashedDateFormat = new SimpleDateFormat("E, dd-MMM-yyyy k:m:s 'GMT'", Locale.US);

    public SessionCookie(URI uri, String spec) {
        // The first segment is name=value and later segments are attributes. Attributes without
        // '=', such as Secure, are skipped by the loop.
        String[] directives = spec.split(";");
        String nameval = directives[0].trim();
        this.uri = uri;
        // Splits at the first '=' (character code 61), so "a=b=c" gives name "a" and value "b=c".
        // A first segment without '=' makes substring throw.
        this.name = nameval.substring(0, nameval.indexOf(61));
        this.value = nameval.substring(nameval.indexOf(61) + 1);
        this.path = "/";
        String host = uri.getHost();

        String directive;
        int equalsIx;
        for(int i = 1; i < directives.length; ++i) {
            directive = directives[i].trim();
            if ((equalsIx = directive.indexOf(61)) != -1) {
                String key = directive.substring(0, equalsIx);
                String val = directive.substring(equalsIx + 1);
                if (key.equalsIgnoreCase("domain")) {
                    host = uri.getHost();
                    if (!host.equals(val)) {
                        if (!val.startsWith(".")) {
                            val = "." + val;
                        }

                        // Cuts the host at its first '.' (character code 46). A host without a dot
                        // makes substring throw.
                        String domain = host.substring(host.indexOf(46));
                        if (!domain.equals(val)) {
                            throw new IllegalArgumentException("Trying to set foreign cookie");
                        }

                        this.domain = val;
                    }
                } else if (key.equalsIgnoreCase("path")) {
                    this.path = val;
                } else if (key.equalsIgnoreCase("expires")) {
                    try {
                        this.expires = dateFormat.parse(val);
                    } catch (ParseException dateError) {
                        try {
                            this.expires = dashedDateFormat.parse(val);
                        } catch (ParseException dashedDateError) {
                            throw new IllegalArgumentException("Bad date format in header: " + val);
                        }
                    }
                }
            }
        }

    }

    public final boolean isExpired() {
        // A cookie without Expires never expires here and lasts as long as it is held.
        if (this.expires == null) {
            return false;
        } else {
            Date now = new Date();
            return now.after(this.expires);
        }
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    public final URI getUri() {
        return this.uri;
    }

    public final boolean appliesTo(URI uri) {
        if (this.isExpired()) {
            return false;
        } else if (!this.hostMatches(uri.getHost())) {
            return false;
        } else {
            boolean matches;
            String path = uri.getPath();
            if (path == null) {
                path = "/";
            }

            // This is a plain prefix test: path "/up" matches "/up/a" and also "/upload".
            if (path.startsWith(this.path)) {
                matches = true;
            } else {
                matches = false;
            }

            return matches;
        }
    }

    private boolean hostMatches(String requestHost) {
        if (requestHost == null) {
            return false;
        }

        String cookieHost = this.uri.getHost();
        // Exact, case-insensitive match with the host the cookie was received from.
        if (cookieHost != null && requestHost.equalsIgnoreCase(cookieHost)) {
            return true;
        }

        if (this.domain == null) {
            return false;
        }

        // A stored domain such as ".example.com" matches "img.example.com" by suffix, and matches
        // "example.com" itself once the leading dot is dropped.
        String lowerHost = requestHost.toLowerCase(Locale.US);
        String lowerDomain = this.domain.toLowerCase(Locale.US);
        return lowerHost.endsWith(lowerDomain) || lowerHost.equals(lowerDomain.substring(1));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(this.name);
        sb.append("=");
        sb.append(this.value);
        return sb.toString();
    }
}
