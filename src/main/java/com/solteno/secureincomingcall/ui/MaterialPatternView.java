package com.solteno.secureincomingcall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A 3x3 pattern lock grid. (Skeleton: drawing and touch come with the pattern issue.)
 */
public class MaterialPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static class PatternCell {
    }

    public abstract static class OnPatternListener {
        public void onPatternDetected(List<PatternCell> pattern, String simplePattern) {
        }
    }

    public MaterialPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
    }

    public void setDisplayMode(DisplayMode mode) {
    }

    public void clearPattern() {
    }

    public void setInStealthMode(boolean stealth) {
    }
}
