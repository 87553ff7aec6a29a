/*
 * SimpleItemTouchHelperCallback calls onItemSelected when a drag begins and onItemClear after the
 * row settles.
 */
package com.valredex.www.function.helper;

import android.content.Context;

/**
 * A row holder told when a drag picks it up and when it is dropped.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected(Context context);

    void onItemClear(Context context);
}
