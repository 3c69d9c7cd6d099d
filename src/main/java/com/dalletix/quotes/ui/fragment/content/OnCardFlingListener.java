/*
 * Implements every card fling callback of the swipe card view as an empty method, so
 * ContentFragment's anonymous subclass can override the callbacks it handles; any callback left
 * unoverridden does nothing.
 */
package com.dalletix.quotes.ui.fragment.content;

import in.arjsna.swipecardlib.SwipeCardView;

public class OnCardFlingListener implements SwipeCardView.OnCardFlingListener {
    @Override
    public void onCardExitLeft(Object dataObject) {
        
    }

    @Override
    public void onCardExitRight(Object dataObject) {
        
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        
    }

    @Override
    public void onScroll(float scrollProgressPercent) {
        
    }

    @Override
    public void onCardExitTop(Object dataObject) {
        
    }

    @Override
    public void onCardExitBottom(Object dataObject) {
        
    }
}
