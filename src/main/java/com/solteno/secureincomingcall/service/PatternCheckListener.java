/*
 * Compares a finished pattern's index string with the service's stored pattern. A match shows the
 * Correct colours and stops the service; a mismatch shows Wrong, which stays until the next touch
 * clears the grid. Example: a swipe along the top row gives "012".
 */
package com.solteno.secureincomingcall.service;

import com.solteno.secureincomingcall.ui.MaterialPatternView;

import java.util.List;

final class PatternCheckListener extends MaterialPatternView.OnPatternListener {
    final PatternService service;

    PatternCheckListener(PatternService patternService)
    {
        service = patternService;
    }

    @Override
    public final void onPatternDetected(List<MaterialPatternView.PatternCell> patternCells, String simplePattern) {
        if (service.correctPattern.equals(simplePattern)) {
            service.patternView.setDisplayMode(MaterialPatternView.DisplayMode.Correct);
            service.stopSelf();
        } else {
            service.patternView.setDisplayMode(MaterialPatternView.DisplayMode.Wrong);
        }
        super.onPatternDetected(patternCells, simplePattern);
    }
}
