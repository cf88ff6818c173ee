/*
 * Shows the stickers of a shared list as rows and lets the user toggle each sticker's visibility
 * and lock, pick a sticker, or drag it to a new place. Click handlers are attached once per holder
 * and look up the sticker by the holder's current position at tap time. A toggle flips the
 * sticker, rebinds the row and then reports to OnItemClickedListener. Drags start from the handle
 * through StartDragListener, and ItemMoveCallback routes each move back into onRowMoved.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.listeners.StartDragListener;

import java.util.Collections;
import java.util.List;

/**
 * A row per sticker of the given list (StickerView's own list,
 * in drawing order) with a preview, a visibility toggle, a lock toggle and a drag handle.
 */
public class LayersViewAdapter extends RecyclerView.Adapter<LayersViewAdapter.ViewHolder> {
    /**
     * Each call tells whether the row's sticker is the one StickerView handles.
     */
    public interface OnItemClickedListener {
        void onVisibility(boolean handlingCurrentSticker);

        void onLock(boolean handlingCurrentSticker);

        void onItem(Sticker sticker);
    }

    /**
     * The list is held as given, not copied, so swaps here reorder it for every other holder of
     * it.
     */
    private final List<Sticker> stickers;
    private final StartDragListener startDragListener;
    private OnItemClickedListener onItemClickedListener;

    public LayersViewAdapter(List<Sticker> stickers, StartDragListener startDragListener) {
        this.stickers = stickers;
        this.startDragListener = startDragListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview, visibility, lock, drag;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.stickerLayerPreview);
            name = view.findViewById(R.id.stickerLayerName);
            visibility = view.findViewById(R.id.stickerLayerVisibility);
            lock = view.findViewById(R.id.stickerLayerLock);
            drag = view.findViewById(R.id.stickerLayerDrag);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sticker_layer_row, parent, false));
        // Positions are read at tap time rather than at creation, so rows keep working after
        // moves. The OnItemClickedListener must be set before any tap.
        holder.itemView.setOnClickListener(v -> onItemClickedListener.onItem(stickers.get(holder.getAdapterPosition())));
        holder.visibility.setOnClickListener(v -> {
            Sticker sticker = stickers.get(holder.getAdapterPosition());
            sticker.setVisible(!sticker.isVisible());
            // Rebinding the row switches its icon to match the flipped state.
            notifyItemChanged(holder.getAdapterPosition());
            onItemClickedListener.onVisibility(sticker.handling);
        });
        holder.lock.setOnClickListener(v -> {
            Sticker sticker = stickers.get(holder.getAdapterPosition());
            sticker.setLocked(!sticker.isLocked());
            notifyItemChanged(holder.getAdapterPosition());
            onItemClickedListener.onLock(sticker.handling);
        });
        holder.drag.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN starts the drag, and returning false leaves the touch
                // unconsumed.
                startDragListener.requestDrag(holder);
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // The preview is the sticker drawn into 96 px, before matrix, flip and alpha.
        float scale = 96f / Math.max(sticker.getWidth(), sticker.getHeight());
        // Math.max keeps each side at least 1 px. A 1000 × 5 sticker scales its height to 0.48,
        // which truncates to 0 and becomes 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (sticker.getWidth() * scale)),
                Math.max(1, (int) (sticker.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // A new bitmap is drawn on every bind, so a rebound row shows colour filters or clips
        // applied since the last bind.
        sticker.draw(canvas);
        holder.preview.setImageBitmap(bitmap);
        // Text stickers show their text, and every other kind is labelled "Image".
        holder.name.setText(sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "Image");
        holder.visibility.setImageResource(sticker.isVisible() ? R.drawable.sticker_ic_visibility_white_24dp
                : R.drawable.sticker_ic_visibility_off_white_24dp);
        holder.lock.setImageResource(sticker.isLocked() ? R.drawable.sticker_ic_lock_white_24dp
                : R.drawable.sticker_ic_lock_open_white_24dp);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Swaps the two stickers, so StickerView draws them in the new order.
     */
    void onRowMoved(int fromPosition, int toPosition) {
        // The list changes before notifyItemMoved so that rebound rows read the new order, and the
        // listener hears of the move last.
        Collections.swap(stickers, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        startDragListener.onRowMoved(fromPosition, toPosition);
    }
}
