/*
 * Collects popup settings through chained setters and builds a PopupWindow from them in apply.
 * setContentView and setOnViewListener must run before apply. apply must run before showing,
 * dismissing or setting a dismiss listener, since those use the window it creates. apply also
 * hands the inflated content to the OnViewListener, where callers bind their views.
 */
package com.xiaopo.flying.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A chained builder over a PopupWindow.
 */
public class EasyPopup {
    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    /**
     * This stays null until apply runs.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Only the width is configurable; the height is always WRAP_CONTENT.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle;
    private boolean focusAndOutside;
    private OnViewListener onViewListener;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutRes) {
        // The view is inflated without a parent, so the root's own layout params are ignored.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        onViewListener = listener;
        return this;
    }

    public EasyPopup apply() {
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(animationStyle);
        // One flag sets both, so an enabled popup takes focus and closes when touched outside.
        popupWindow.setFocusable(focusAndOutside);
        popupWindow.setOutsideTouchable(focusAndOutside);
        // Without a background older platforms ignore outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        onViewListener.initViews(contentView, this);
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Measures the content, so it is known before the popup shows.
     */
    public int getHeight() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A positive width is measured exactly. WRAP_CONTENT and MATCH_PARENT are negative, so
        // they leave the width unbounded like the height. For example, setWidth(300) measures at
        // exactly 300 px.
        contentView.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : spec, spec);
        return contentView.getMeasuredHeight();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
