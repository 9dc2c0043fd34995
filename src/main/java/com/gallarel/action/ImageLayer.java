package com.gallarel.action;

/**
 * Service marking one page render: the print and hi-res image renderers look it up before a
 * page is drawn and clear it afterwards, so each page render gets a fresh instance.
 */
public class ImageLayer {
}
