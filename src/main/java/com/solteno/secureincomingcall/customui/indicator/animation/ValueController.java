/*
 * Holds only the callback through which an indicator animation reports the selected segment's
 * span.
 */
package com.solteno.secureincomingcall.customui.indicator.animation;

/**
 * Reports animated indicator values.
 */
public class ValueController {

    public interface UpdateListener {
        /** The selected segment now spans rectStart..rectEnd. */
        void onMoveAnimationUpdated(int rectStart, int rectEnd);
    }
}
