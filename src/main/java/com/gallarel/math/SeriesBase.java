/*
 * Abstract base class that offers only a protected no-argument constructor.
 */
package com.gallarel.math;

import java.util.LinkedList;

public abstract class SeriesBase {
    protected SeriesBase() {
        new LinkedList<>();
    }
}
