/*
 * Maps animation time t to a damped cosine, 1 - e^(-t/amplitude)·cos(frequency·t). It starts at 0
 * and swings around 1 with shrinking overshoot.
 */
package com.dalletix.quotes.ui.animation;

import android.view.animation.Interpolator;

public class LikeBounceInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public LikeBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
