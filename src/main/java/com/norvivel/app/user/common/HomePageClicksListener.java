package com.norvivel.app.user.common;

/**
 * This listener class propagates the name of the item when clicked
 *
 */

public interface HomePageClicksListener {
    /**
     * This method is called when homepage item clicked.
     *
     * @param type the byte type specifying the clicks. Types can be seen in {@link Constants.HomePageItems}.
     */
    void onHomePageItemClicked(byte type);
}
