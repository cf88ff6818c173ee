package com.xiaopo.flying.listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * Called after a drag has swapped the two rows and their stickers.
     */
    void onRowMoved(int fromPosition, int toPosition);
}
