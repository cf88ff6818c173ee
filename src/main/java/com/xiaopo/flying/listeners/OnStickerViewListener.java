package com.xiaopo.flying.listeners;

import android.view.MotionEvent;

public interface OnStickerViewListener {
    void onTouch(MotionEvent ev);

    /**
     * Hears each change of StickerView's lock.
     */
    void onLock(boolean locked);
}
