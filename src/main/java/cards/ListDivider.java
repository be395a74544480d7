/*
 * Adds nothing of its own: both arguments go straight to DividerItemDecoration, which takes
 * VERTICAL or HORIZONTAL.
 */
package cards;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider drawn between the rows of a list, in the list's orientation.
 */
public class ListDivider extends DividerItemDecoration {
    public ListDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
