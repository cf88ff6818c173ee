package com.xiaopo.flying.listeners;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/**
 * What a corner icon of the handled sticker does with the touch that lands on it.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
