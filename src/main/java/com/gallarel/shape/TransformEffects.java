package com.gallarel.shape;

/**
 * Settings shared by the text-art warps: how finely the outline is cut into straight pieces (in
 * pixels) before each point is moved. A smaller flatness gives a smoother warp.
 */
public class TransformEffects {

    private final double flatness;

    public TransformEffects(double flatness) {
        this.flatness = flatness > 0 ? flatness : 1;
    }

    final double getFlatness() {
        return flatness;
    }
}
