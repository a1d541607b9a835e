package com.kk.kkfilemanager;

/**
 * A page of a tabbed screen that takes Back first.
 */
public interface HomeTabListener {
    /** Returns true when the page used the Back press itself. */
    boolean navigateUp();
}
