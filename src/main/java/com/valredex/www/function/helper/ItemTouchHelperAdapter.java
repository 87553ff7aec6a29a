package com.valredex.www.function.helper;

/**
 * An adapter whose rows SimpleItemTouchHelperCallback can move.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed over another: move the data from fromPosition to toPosition and tell
     * the list.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position);
}
