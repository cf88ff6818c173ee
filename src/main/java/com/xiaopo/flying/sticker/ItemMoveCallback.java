/*
 * Lets an ItemTouchHelper drag LayersViewAdapter rows up and down, forwarding each crossing of
 * another row to the adapter's onRowMoved.
 */
package com.xiaopo.flying.sticker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag of the layers rows, no swipe.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final LayersViewAdapter adapter;

    public ItemMoveCallback(LayersViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The second argument of 0 allows no swipe directions, so onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move is done, so a long drag becomes a series
        // of swaps.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
