/*
 * Tracks a page index for a view switcher and builds each page on demand through createPage, so a
 * subclass supplies only page creation, the page count and click handling. getNextPage and
 * getPreviousPage move the index by one before building the page; getFirstPage and getLastPage
 * jump straight to either end. The repeat flag and the parent size are only stored here for
 * subclasses and callers to use.
 */
package com.mirabex.tunekast3.controllers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Creates the pages a {@link ViewSwitchController} slides through and remembers the current one.
 */
public abstract class BaseViewSwitcherFactory {

    /**
     * The index is not clamped here; keeping it within 0 to getPageQuantity() - 1 is left to the
     * caller.
     */
    private int currentPageNumber = 0;
    private boolean repeat;
    /**
     * Set by the owner through the setters; subclasses read them to size the pages they create.
     */
    protected int parentWidth;
    protected int parentHeight;

    public abstract View createPage(int number);

    public abstract int getPageQuantity();

    public abstract void checkClick(MotionEvent event);

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public View getNextPage() {
        // Pre-increment: from page 2 this stores 3 and builds page 3.
        return createPage(++currentPageNumber);
    }

    public View getPreviousPage() {
        return createPage(--currentPageNumber);
    }

    public View getFirstPage() {
        currentPageNumber = 0;
        return createPage(currentPageNumber);
    }

    public View getLastPage() {
        // With 5 pages the index becomes 4; with 0 pages it becomes -1.
        currentPageNumber = getPageQuantity() - 1;
        return createPage(currentPageNumber);
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }
}
