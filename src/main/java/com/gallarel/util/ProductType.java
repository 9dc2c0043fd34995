/*
 * Lists nineteen product kinds; values() and ordinal() follow this declaration order, starting
 * with CUSTOM.
 */
package com.gallarel.util;

public enum ProductType {
    CUSTOM,
    BOOK,
    CARD,
    CALENDAR,
    INSPIRATION,
    BANNER,
    BROCHURE,
    BUSINESSCARD,
    CERTIFICATE,
    CRAFT,
    ENVELOPE,
    INVITATION,
    LABELS,
    LETTERHEAD,
    NEWSLETTER,
    POSTCARD,
    SIGN,
    STICKERS,
    CDDVD;
}
