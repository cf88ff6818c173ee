package com.talvafen.commonproject;

import android.view.View;

/**
 * The gesture listener of com.xiaopo.flying.multitouch under this package's name. It moves the
 * view it is set on, so the view given here is not used.
 */
public class MultiTouchListener extends com.xiaopo.flying.multitouch.MultiTouchListener {
    public MultiTouchListener(View view) {
    }
}
