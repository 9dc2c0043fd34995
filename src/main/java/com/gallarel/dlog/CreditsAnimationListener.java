/*
 * Each action queues one effect sequence on the about dialog's effects panel: a black fade from 0
 * to 0.75, a scroll of the credits image over black with alpha 196 of 255, then a fade from 0.75
 * back to 0. The image is read from dialog.backgroundImage when the action fires, so it is
 * whatever CreditsRenderTask last stored there.
 */
package com.gallarel.dlog;

import com.blogofbug.swing.components.effects.Effect;
import com.blogofbug.swing.components.effects.EffectSequence;
import com.blogofbug.swing.components.effects.FadeEffect;
import com.blogofbug.swing.components.effects.ScrollImage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreditsAnimationListener implements ActionListener {
    private AboutDialog dialog;

    CreditsAnimationListener(AboutDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(final ActionEvent actionEvent) {
        dialog.effectsPanel.addEffect(
                new EffectSequence(new Effect[] {
                        new FadeEffect(Color.BLACK, 0.0f, 0.75f, dialog.effectsPanel),
                        new ScrollImage(new Color(0, 0, 0, 196), dialog.backgroundImage, dialog.effectsPanel),
                        new FadeEffect(Color.BLACK, 0.75f, 0.0f, dialog.effectsPanel),
                }));
    }
}
