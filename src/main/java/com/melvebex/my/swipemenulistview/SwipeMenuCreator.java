package com.melvebex.my.swipemenulistview;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add their items to the menu passed in. Nothing is returned.
     */
    void create(SwipeMenu menu);
}
