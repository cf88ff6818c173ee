package com.xiaopo.flying.listeners;

import android.view.MotionEvent;

/**
 * What EditorView reports to its host screen.
 */
public interface EditorViewListener {
    void onStickerViewLock(boolean locked);

    void onSave(String path);

    void onReset();

    void onBackgroundImageLock(boolean locked);

    void onTouch(MotionEvent event);
}
