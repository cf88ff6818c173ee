package com.xiaopo.flying.listeners;

import com.xiaopo.flying.sticker.Sticker;

/**
 * Told of each sticker that StickerView adds or deletes; override what is needed.
 */
public class OnStickerOperationAdapter {
    public void onStickerAdded(Sticker sticker) {
    }

    public void onStickerDeleted(Sticker sticker) {
    }
}
