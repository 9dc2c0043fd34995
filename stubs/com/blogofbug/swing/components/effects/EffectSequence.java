/*
 * Stand-in for the blogofbug Swing effects library (not served by any registry): runs effects
 * one after another.
 */
package com.blogofbug.swing.components.effects;

import java.awt.Graphics2D;

public class EffectSequence implements Effect {
    private final Effect[] effects;
    private int current;

    public EffectSequence(Effect[] effects) {
        this.effects = effects;
    }

    public boolean advance(long elapsedMillis) {
        while (current < effects.length && !effects[current].advance(elapsedMillis)) {
            current++;
            elapsedMillis = 0;
        }
        return current < effects.length;
    }

    public void paint(Graphics2D g, int width, int height) {
        if (current < effects.length) {
            effects[current].paint(g, width, height);
        }
    }
}
