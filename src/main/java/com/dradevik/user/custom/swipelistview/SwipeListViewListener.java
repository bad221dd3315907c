package com.dradevik.user.custom.swipelistview;

/**
 * Callback for {@link SwipeListView}
 * I've added a number of callbacks which can be used to integrate sliding mode listview features into apps.
 *
 */
public interface SwipeListViewListener {
    /**
     * Called when open animation finishes for a front view
     *
     * @param position		Position of you item
     * @param toRight		If should be opened toward the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called close animation finishes for a front view
     *
     * @param position		Position or your item
     * @param fromRight		If close action was from right to left
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when open animation changes for a current front view
     *
     * @param position		Position item
     * @param openRatio		From 0 to 1, being 0 totally closed and 1 totally opened
     */
    void onMove(int position, float openRatio);

    /**
     * Called start open animation for a front view
     *
     * @param position		Position item
     * @param action		Current action
     * @param right			If should be opened toward the right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called start close animation for a front view
     *
     * @param position  	position of animation
     * @param right			If should be closed toward the right
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when the user clicks a front view while at least one row is already open
     *
     * @param position		Position of Front View
     */
    void onClickFrontView(int position);
    /**
     * Called when user clicks on backview
     *
     * @param position		Position of Back View
     */
    void onClickBackView(int position);

    /**
     * Called when items are dismissed
     *
     * @param reverseSortedPositions    array of positions
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when the list changed
     */
    void onListChanged();

    /**
     * Called on open or close animation
     *
     * @param position      Position of current or last selected item
     * @param selected      If item is selected or not
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when ChoiceMode is set to multiple and user starts select more than one item
     */
    void onChoiceStarted();

    /**
     * Called when ChoiceMode is set to multiple and user finishes select items
     */
    void onChoiceEnded();

    /**
     * Called when the swipe mode changes
     *
     * @param choiceMode    the current swipe mode
     * @return              the swipe mode to use
     */
    int onChangeSwipeMode(int choiceMode);
    /**
     * Called when the first list item is visible
     */
    void onFirstListItem();
    /**
     * Called when the last list item is visible
     */
    void onLastListItem();
}
