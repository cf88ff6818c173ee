/*
 * Hosts a sticker-editing canvas: it inflates a layout with a StickerView, a background ImageView,
 * a pixel grid and two triangle labels, then routes taps on those labels and on popups into
 * StickerView and the static TextStickerOperation and DrawableStickerOperation helpers. Releasing
 * the custom sticker icon builds a fresh per-sticker popup, and every button in it works through
 * shared fields: textOperation picks what the range slider edits, colorType picks what the color
 * slider edits, and isTextStroke and isTextBorder decide which color modes can be reached.
 * mStickerPop must already exist before any helper that reads its content view runs. Touch, lock,
 * save and reset events are passed to an EditorViewListener when one is set.
 */
package com.xiaopo.flying.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.gradient.Gradients;
import com.xiaopo.flying.gradient.GradientsAdapter;
import com.xiaopo.flying.gradient.LinearGradientShader;
import com.xiaopo.flying.gradient.WebGradientDrawable;
import com.xiaopo.flying.listeners.EditorViewListener;
import com.xiaopo.flying.listeners.OnStickerOperationAdapter;
import com.xiaopo.flying.listeners.OnStickerViewListener;
import com.xiaopo.flying.listeners.StartDragListener;
import com.xiaopo.flying.listeners.StickerIconEvent;
import com.xiaopo.flying.multitouch.MultiTouchListener;
import com.xiaopo.flying.popup.EasyPopup;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.DrawableStickerOperation;
import com.xiaopo.flying.sticker.ItemMoveCallback;
import com.xiaopo.flying.sticker.LayersViewAdapter;
import com.xiaopo.flying.sticker.R;
import com.xiaopo.flying.sticker.SmartInput;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.TextStickerOperation;

import java.io.File;

/**
 * All child views come from the inflated layout, so each field that holds a view is assigned once
 * in initView and is then used by the popups and listeners below.
 */
public class EditorView extends FrameLayout {
    private StickerView stickerView;
    /**
     * Opens the background popup when tapped, and its dp2px converts the popup width from dp to
     * pixels.
     */
    TriangleLabelView bgLabelView;
    /**
     * Shows the sticker count as secondary text and pulses whenever a sticker is added or deleted.
     */
    private TriangleLabelView layersLabelView;
    private PixelGridView pixelGridView;
    private ImageView backgroundImage;
    /**
     * Replaced with a new popup each time the custom sticker icon is released; the range bar,
     * color bar and color-type helpers all look up views in its content view, so it must be
     * non-null when they run.
     */
    private EasyPopup mStickerPop;
    private EditorViewListener editorViewListener;

    /**
     * True means the background image has no touch listener, so it cannot be moved; the background
     * popup sets it back to true when there is no image.
     */
    private boolean lockedBackgroundImage = true;
    /**
     * Picks what the range slider edits: -1 nothing, 0 sticker alpha, 1 background width, 2
     * background height, 3 background stroke, 4 background radius. It is set by the option buttons
     * and returned to -1 when a bar is hidden or the popup is dismissed, which makes later slider
     * changes do nothing.
     */
    private int textOperation = -1;
    /**
     * Copied from the text sticker when its popup opens; switchTextColorType only reaches the
     * stroke color mode when this is true.
     */
    private boolean isTextStroke;
    /**
     * Copied from the text sticker when its popup opens and set again by the stroke slider
     * (progress above 0); switchTextColorType only reaches the border color mode when this is
     * true.
     */
    private boolean isTextBorder;
    /**
     * Mirrors the pixel grid's visibility and is only changed through showGridLines.
     */
    private boolean showGrid;
    /**
     * Time of the previous tap on the remove-background button, taken from
     * SystemClock.uptimeMillis so that two taps can be measured against minClickDelayTime.
     */
    private long lastClickTime = 0L;

    /**
     * Two taps on remove-background must fall less than this many milliseconds apart to count as a
     * double tap.
     */
    private int minClickDelayTime = DEFAULT_MIN_CLICK_DELAY_TIME;

    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 200;

    /**
     * Keeps the layers label in step with the canvas: after each add or delete it shows the
     * current count padded to two digits and pulses the label. For example, 7 stickers show "07"
     * and 0 shows "00"; %02d only sets a minimum width, so 123 shows "123".
     */
    private OnStickerOperationAdapter onStickerOperationAdapter = new OnStickerOperationAdapter() {
        @Override
        public void onStickerAdded(Sticker sticker) {
            super.onStickerAdded(sticker);

            layersLabelView.setSecondaryText(String.format("%02d", stickerView.getStickerCount()));
            // Three scale cycles over one second.
            layersLabelView.startAnimation(scaleView(3, 1000));
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            super.onStickerDeleted(sticker);

            layersLabelView.setSecondaryText(String.format("%02d", stickerView.getStickerCount()));
            layersLabelView.startAnimation(scaleView(3, 1000));
        }
    };

    /**
     * Kept in a field so the same listener instance is attached to the layers label in initView.
     */
    private OnClickListener layersViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onLayerView(view);
        }
    };

    /**
     * Assigned each time the layers popup is built, so requestDrag below only works after that
     * popup has been opened at least once.
     */
    ItemTouchHelper touchHelper;
    /**
     * Given to the layers adapter so rows can start a drag through touchHelper.
     */
    StartDragListener startDragListener = new StartDragListener() {
        @Override
        public void requestDrag(RecyclerView.ViewHolder viewHolder) {
            touchHelper.startDrag(viewHolder);
        }

        @Override
        public void onRowMoved(int fromPosition, int toPosition) {
            // Reordering rows is left to the adapter and ItemMoveCallback; this listener only
            // redraws the canvas after a move.
            stickerView.invalidate();
        }
    };

    /**
     * Delegates with null attributes, so it inflates the same layout and wires the same listeners
     * as the XML constructor.
     */
    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become children of this view; initView
        // must run after this because it finds those children by id.
        LayoutInflater.from(context).inflate(R.layout.layout_editor_view, this, true);
        initView();
    }

    public void setEditorViewListener(EditorViewListener editorViewListener) {
        this.editorViewListener = editorViewListener;
    }

    /**
     * Looks up each child view and wires the label clicks, the sticker icon, the operation
     * listener and the touch/lock forwarding.
     */
    private void initView() {
        bgLabelView = findViewById(R.id.bgLabelView);
        bgLabelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBgPopup(view);
            }
        });
        pixelGridView = findViewById(R.id.pixelGridView);

        layersLabelView = findViewById(R.id.layersLabelView);
        layersLabelView.setOnClickListener(layersViewClickListener);

        stickerView = findViewById(R.id.stickerView);
        // The default icons are set up first, then the custom "more" icon is added, and releasing
        // that icon opens the per-sticker popup.
        stickerView.configDefaultIcons();
        stickerView.setCustomIcon(R.drawable.sticker_ic_more_vert_white_18dp, new StickerIconEvent() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {

                // The sticker's corner points are read as x,y pairs: the popup's width comes from
                // the first two x values, and its position comes from the pair at indices 4 and 5.
                Sticker sticker = stickerView.getCurrentSticker();
                float[] dst = stickerView.getStickerPoints(sticker);
                // For example dst[0] = 100 and dst[2] = 340 give a width of 240 px; the value is
                // truncated to an int.
                int stickerWidth = (int) (dst[2] - dst[0]);
                // A text sticker starts the color bar in text color mode (0) and records whether
                // stroke and border are on, which decides which modes switchTextColorType can
                // reach; a drawable sticker starts in fill color mode (4).
                if (sticker instanceof TextSticker) {
                    colorType = 0;
                    isTextStroke = ((TextSticker) sticker).isTextStroke();
                    isTextBorder = ((TextSticker) sticker).isTextBorder();

                    initStickerPop(R.layout.layout_popup_text_sticker, textStickerListener, stickerWidth);
                } else if (sticker instanceof DrawableSticker) {
                    colorType = 4;
                    initStickerPop(R.layout.layout_popup_drw_sticker, drawableStickerListener, stickerWidth);
                }
                // The lock button shows the action it will perform: a locked sticker gets the
                // open-lock icon and an unlocked sticker gets the closed-lock icon.
                if (sticker.isLocked()) {
                    TextView lockSticker = mStickerPop.getContentView().findViewById(R.id.lockSticker);
                    lockSticker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sticker_ic_lock_open_white_24dp, 0, 0, 0);
                } else {
                    TextView lockSticker = mStickerPop.getContentView().findViewById(R.id.lockSticker);
                    lockSticker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sticker_ic_lock_white_24dp, 0, 0, 0);
                }
                // Placed at the x of the third point and at its y shifted down by the popup's
                // height.
                mStickerPop.showAtLocation(stickerView, Gravity.NO_GRAVITY, (int) dst[4], (int) (dst[5] + mStickerPop.getHeight()));
            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {

            }
        });
        // Installs the adapter that keeps the layers label count up to date.
        stickerView.setOnStickerOperationListener(onStickerOperationAdapter);

        // Forwards canvas touches and lock changes to the outer listener; the null checks make
        // that listener optional.
        stickerView.setOnStickerViewListener(new OnStickerViewListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                if (editorViewListener != null) {
                    editorViewListener.onTouch(ev);
                }
            }

            @Override
            public void onLock(boolean locked) {
                if (editorViewListener != null) {
                    editorViewListener.onStickerViewLock(locked);
                }
            }
        });

        backgroundImage = findViewById(R.id.background_image);

    }

    /**
     * Exposes the same adapter instance that is installed on stickerView.
     */
    public OnStickerOperationAdapter getOnStickerOperationAdapter() {
        return onStickerOperationAdapter;
    }

    /**
     * isText switches between two modes. Text mode shows multi-color gradients with oval swatches
     * in a horizontal list at the bottom and applies the choice as the current text sticker's
     * shader. Background mode shows gradients in a vertical list at the right edge and sets the
     * choice as stickerView's background drawable.
     */
    public void showGradientPicker(View anchor, final boolean isText) {
        EasyPopup.create().setContentView(getContext(), R.layout.layout_gradient_view)
                .setAnimationStyle(isText ? R.style.RightBottomPopAnim : R.style.RightTopPopAnim)
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup popup) {
                        RecyclerView recyclerView = view.findViewById(R.id.gradientsView);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        layoutManager.setOrientation(isText ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        GradientsAdapter adapter = new GradientsAdapter(isText ? Gradients.getMultiColorsGradients() : Gradients.getGradients(),
                                isText ? new OvalShape() : null);
                        adapter.setOnGradientClickListener(new GradientsAdapter.OnGradientClickListener() {
                            @Override
                            public void onGradientClick(LinearGradientShader shader) {
                                if (isText) {
                                    // Casting null gives null, so the check below also covers the
                                    // case where no sticker is current.
                                    TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                                    if (textSticker != null) {
                                        // The shader is sized to the sticker's width and its text
                                        // size truncated to an int; for example a text size of
                                        // 48.7 gives 48.
                                        TextStickerOperation.setTextShader(stickerView,
                                                shader.getTextShader(textSticker.getWidth(), (int) textSticker.getTextSize()));
                                    }
                                } else {
                                    WebGradientDrawable drawable = new WebGradientDrawable(shader);
                                    stickerView.setBackground(drawable);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                }).apply()
                .showAtLocation(anchor, isText ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL | Gravity.END,
                        0, 0);
    }

    private void showBgPopup(View view) {
        // The popup is 170 dp wide, converted to pixels by dp2px on the label view.
        EasyPopup pop = EasyPopup.create().setContentView(getContext(), R.layout.layout_popup_background)
                .setWidth(bgLabelView.dp2px(170.0f))
                .setAnimationStyle(R.style.RightTopPopAnim)
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View contentView, EasyPopup popup) {
                        ColorSeekBar colorSeekBar = contentView.findViewById(R.id.colorSeekBar);
                        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                            @Override
                            public void onColorChangeListener(int color) {
                                // Each color change replaces stickerView's background with a solid
                                // color, which also replaces any gradient set earlier.
                                stickerView.setBackground(new ColorDrawable(color));
                            }
                        });

                        TextView pixelGridSwitch = contentView.findViewById(R.id.pixelGridViewSwitch);
                        // The label shows the action that a tap will perform, based on the grid
                        // state at the moment the popup opens.
                        if (showGrid) {
                            pixelGridSwitch.setText("Hide Grid");
                            pixelGridSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid_off_white_24dp, 0, 0, 0);
                        } else {
                            pixelGridSwitch.setText("Show Grid");
                            pixelGridSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid_on_white_24dp, 0, 0, 0);
                        }
                        pixelGridSwitch.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag is flipped first, so the label check below reads the
                                // new state.
                                showGridLines(!showGrid);
                                if (showGrid) {
                                    ((TextView) view).setText("Hide Grid");
                                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid_off_white_24dp, 0, 0, 0);
                                } else {
                                    ((TextView) view).setText("Show Grid");
                                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid_on_white_24dp, 0, 0, 0);
                                }
                                popup.dismiss();
                            }
                        });
                        final TextView removeBg = contentView.findViewById(R.id.removeBg);
                        final TextView lockBg = contentView.findViewById(R.id.lockBgSwitch);
                        // Lock and remove are only offered while the background image has a
                        // drawable.
                        if (backgroundImage.getDrawable() != null) {
                            lockBg.setVisibility(View.VISIBLE);
                            if (lockedBackgroundImage) {
                                lockBg.setText("Unlock BG");
                                lockBg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sticker_ic_lock_open_white_24dp, 0, R.drawable.ic_crop_rotate_white_24dp, 0);
                            } else {
                                lockBg.setText("Lock BG");
                                lockBg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sticker_ic_lock_white_24dp, 0, 0, 0);
                            }
                            removeBg.setVisibility(View.VISIBLE);
                        } else {
                            // With no image, the flag goes back to locked, so the next image's
                            // popup offers "Unlock BG".
                            lockedBackgroundImage = true;
                            lockBg.setVisibility(View.GONE);
                            removeBg.setVisibility(View.GONE);
                        }
                        removeBg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removal needs a double tap. For example, a tap at 5000 ms shows
                                // the hint and a tap at 5150 ms is 150 < 200 apart, so the image
                                // is cleared; taps 300 ms apart only show the hint again.
                                // lastClickTime is updated on every tap, so each tap can start a
                                // new pair.
                                long currentClickTime = SystemClock.uptimeMillis();

                                // 两次点击间隔不能少于minClickDelayTime毫秒
                                if ((currentClickTime - lastClickTime) < minClickDelayTime) {
                                    backgroundImage.setImageDrawable(null);
                                    popup.dismiss();
                                } else {
                                    Toast.makeText(getContext(), "Double tap to remove background image", Toast.LENGTH_SHORT).show();
                                }
                                lastClickTime = currentClickTime;
                            }
                        });
                        lockBg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlocking attaches a MultiTouchListener so the image can be
                                // transformed by touch; locking sets the listener to null, which
                                // stops that.
                                lockedBackgroundImage = !lockedBackgroundImage;
                                backgroundImage.setOnTouchListener(lockedBackgroundImage ? null : new MultiTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent ev) {
                                        // Touching the background clears the sticker selection, so
                                        // no sticker stays handled while the image is being moved.
                                        stickerView.setHandlingSticker(null);

                                        if (editorViewListener != null) {
                                            editorViewListener.onTouch(ev);
                                        }
                                        // The transform itself is left to MultiTouchListener.
                                        return super.onTouch(view, ev);
                                    }
                                });
                                popup.dismiss();

                                if (editorViewListener != null) {
                                    // Reports the new lock state after the popup has been
                                    // dismissed.
                                    editorViewListener.onBackgroundImageLock(lockedBackgroundImage);
                                }
                            }
                        });
                        TextView gradient = contentView.findViewById(R.id.gradientLayout);
                        gradient.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the gradient picker in background mode, anchored to the
                                // canvas.
                                showGradientPicker(stickerView, false);
                                popup.dismiss();
                            }
                        });
                    }
                }).apply();
        // Shown just below the label, offset 1 px down.
        pop.showAsDropDown(view, 0, 1);
    }

    /**
     * GONE takes the grid out of layout entirely; the flag is stored first so the background popup
     * can label its switch correctly.
     */
    public void showGridLines(boolean showGrid) {
        this.showGrid = showGrid;
        if (this.showGrid) {
            pixelGridView.setVisibility(View.VISIBLE);
        } else {
            pixelGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing opens when the canvas has no stickers. Otherwise a list of stickerView.getStickers()
     * is shown, where rows can be dragged, tapped to select, or hidden.
     */
    private void onLayerView(View view) {
        if (stickerView.getStickerCount() > 0) {
            EasyPopup pop = EasyPopup.create().setContentView(getContext(), R.layout.layout_layers_view)
                    .setAnimationStyle(R.style.LeftTopPopAnim)
                    .setFocusAndOutsideEnable(true)
                    .setOnViewListener(new EasyPopup.OnViewListener() {
                        @Override
                        public void initViews(View contentView, EasyPopup popup) {
                            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                    recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                            dividerItemDecoration.setDrawable(
                                    ContextCompat.getDrawable(getContext(), R.drawable.divider_horizontal_bg));
                            recyclerView.addItemDecoration(dividerItemDecoration);
                            // The adapter works on the list returned by stickerView.getStickers()
                            // and can start drags through startDragListener.
                            LayersViewAdapter layersViewAdapter = new LayersViewAdapter(stickerView.getStickers(),
                                    startDragListener);
                            layersViewAdapter.setOnItemClickedListener(new LayersViewAdapter.OnItemClickedListener() {
                                @Override
                                public void onVisibility(boolean handlingCurrentSticker) {
                                    // Changing a row's visibility clears the current selection on
                                    // the canvas.
                                    stickerView.setHandlingSticker(null);
                                }

                                @Override
                                public void onLock(boolean handlingCurrentSticker) {

                                }

                                @Override
                                public void onItem(Sticker sticker) {
                                    // Tapping a row makes that sticker the handled sticker on the
                                    // canvas.
                                    stickerView.setHandlingSticker(sticker);
                                }
                            });
                            // Each layers popup gets its own ItemTouchHelper; assigning it to the
                            // field lets startDragListener drag in the list currently shown.
                            ItemMoveCallback callback = new ItemMoveCallback(layersViewAdapter);
                            touchHelper = new ItemTouchHelper(callback);
                            touchHelper.attachToRecyclerView(recyclerView);

                            recyclerView.setAdapter(layersViewAdapter);
                        }
                    }).apply();
            pop.showAsDropDown(view, 0, 1);
        }
    }

    /**
     * Builds a new popup from the given layout and listener and stores it in mStickerPop,
     * replacing the previous one.
     */
    private void initStickerPop(int layoutResId, EasyPopup.OnViewListener mStickerListener, int widthPx) {
        mStickerPop = EasyPopup.create().setContentView(getContext(), layoutResId)
                .setAnimationStyle(R.style.LeftTopPopAnim)
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(mStickerListener)
                .apply();
        mStickerPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing textOperation on dismiss means a slider left behind in the old popup
                // cannot change anything.
                textOperation = -1;
            }
        });
    }

    /**
     * Sets up the shared slider for the operation chosen in textOperation and sends each progress
     * change to the matching TextStickerOperation call.
     */
    private void setRangeBarValue(int min, int max, int value) {
        SeekBar seekBar = mStickerPop.getContentView().findViewById(R.id.rangeBar);
        // The max is set before the progress because SeekBar clamps progress to its current max;
        // with a max of 100, a value of 500 would otherwise become 100.
        seekBar.setMax(max);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (textOperation) {
                    case 0:
                        TextStickerOperation.setAlpha(stickerView, progress);
                        break;
                    case 1:
                        // Values of 50 or less are ignored, so the last value above 50 stays in
                        // effect; for example, dragging from 120 down to 40 leaves the width at
                        // the last value passed that was above 50.
                        if (progress > 50) {
                            TextStickerOperation.setBackgroundWidth(stickerView, progress);
                        }
                        break;
                    case 2:
                        if (progress > 50) {
                            TextStickerOperation.setBackgroundHeight(stickerView, progress);
                        }
                        break;
                    case 3:
                        // Any stroke above 0 turns on isTextBorder, which lets switchTextColorType
                        // reach border color mode (3).
                        isTextBorder = progress > 0;
                        TextStickerOperation.setBackgroundStroke(stickerView, progress);
                        break;
                    case 4:
                        TextStickerOperation.setBackgroundRadius(stickerView, progress);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public ImageView getBackgroundImageView() {
        return backgroundImage;
    }

    /**
     * Steps through the text color modes: 0 always goes to 1; 1 goes to 3 if there is a border,
     * else to 2 if there is a stroke, else back to 0; 3 goes to 2 if there is a stroke, else to 0;
     * 2 goes to 0. With both border and stroke on, the order is 0, 1, 3, 2, 0. The text color icon
     * is the default for mode 0.
     */
    private void switchTextColorType() {
        int drawableRes = R.drawable.ic_format_color_text_white_24dp;
        if (colorType == 0) {
            colorType = 1;
            drawableRes = R.drawable.ic_format_color_fill_white_24dp;
        } else if (colorType == 1 && isTextBorder) {
            colorType = 3;
            drawableRes = R.drawable.ic_border_color_white_24dp;
        } else if ((colorType == 3 || colorType == 1) && isTextStroke) {
            colorType = 2;
            drawableRes = R.drawable.ic_format_text_strok_24dp;
        } else {
            colorType = 0;
        }

        // Updates the switch button's icon to show the mode just selected.
        TextView colorTypeButton = mStickerPop.getContentView().findViewById(R.id.colorTypeSwitch);
        colorTypeButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * Copies the current text sticker's text, color, typeface, alignment and style flags into a
     * SmartInput so the editor opens with them prefilled; any other sticker type is ignored.
     */
    private void textEdit() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            String text = textSticker.getText();
            int textColor = textSticker.getTextColor();
            Typeface typeface = textSticker.getTypeface();

            SmartInput smartInput = new SmartInput();
            smartInput.setFontDirectory(stickerView.getFontsDirectoryInAssets());
            smartInput.setTextAlignment(textSticker.getTextAlignment());
            smartInput.setText(text);
            smartInput.setTextColor(textColor);
            smartInput.setTypeface(typeface);
            smartInput.setBoldText(textSticker.isBoldText());
            smartInput.setItalicText(textSticker.isItalicText());
            smartInput.setUnderlineText(textSticker.isUnderlineText());
            smartInput.setStrikeThruText(textSticker.isStrikeThruText());
            stickerView.editTextSticker(smartInput);
        }
    }

    /**
     * Going back to the option buttons also clears textOperation, so the now-hidden slider has no
     * effect.
     */
    private void hideRangeBar() {
        mStickerPop.getContentView().findViewById(R.id.rangeBarLayout).setVisibility(View.GONE);
        mStickerPop.getContentView().findViewById(R.id.optionLayout).setVisibility(View.VISIBLE);
        textOperation = -1;
    }

    /**
     * The option buttons, the range bar and the color bar share one space, so showing one hides
     * the other two.
     */
    private void showRangeBar() {
        mStickerPop.getContentView().findViewById(R.id.optionLayout).setVisibility(View.GONE);
        mStickerPop.getContentView().findViewById(R.id.colorBarLayout).setVisibility(View.GONE);
        mStickerPop.getContentView().findViewById(R.id.rangeBarLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Going back to the option buttons also clears textOperation.
     */
    private void hideColorBar() {
        mStickerPop.getContentView().findViewById(R.id.colorBarLayout).setVisibility(View.GONE);
        mStickerPop.getContentView().findViewById(R.id.optionLayout).setVisibility(View.VISIBLE);
        textOperation = -1;
    }

    /**
     * A new color listener is installed each time the bar is shown; it reads colorType when a
     * color is picked, so switching modes later changes where the next color goes.
     */
    private void showColorBar() {
        mStickerPop.getContentView().findViewById(R.id.optionLayout).setVisibility(View.GONE);
        mStickerPop.getContentView().findViewById(R.id.rangeBarLayout).setVisibility(View.GONE);
        mStickerPop.getContentView().findViewById(R.id.colorBarLayout).setVisibility(View.VISIBLE);


        ColorSeekBar colorSeekBar = mStickerPop.getContentView().findViewById(R.id.colorSeekBar);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                if (colorType == 0) {
                    TextStickerOperation.setTextColor(stickerView, color);
                } else if (colorType == 1) {
                    TextStickerOperation.setTextBackgroundColor(stickerView, color);
                } else if (colorType == 2) {
                    TextStickerOperation.setTextStrokeColor(stickerView, color);
                } else if (colorType == 3) {
                    TextStickerOperation.setBackgroundStrokeColor(stickerView, color);
                } else if (colorType == 4) {
                    DrawableStickerOperation.setColor(stickerView, color);
                } else if (colorType == 5) {
                    DrawableStickerOperation.setColorOverlay(stickerView, color);
                }
            }
        });
    }

    /**
     * Toggles a drawable sticker between fill color (4) and overlay color (5). Any other value of
     * colorType is left as it is, but the icon is still set to fill.
     */
    private void drawableColorSwitch() {
        int drawableRes = R.drawable.ic_format_color_fill_white_24dp;
        if (colorType == 4) {
            colorType = 5;
            drawableRes = R.drawable.ic_colorize_black_24dp;
        } else if (colorType == 5) {
            colorType = 4;
        }
        TextView colorTypeButton = mStickerPop.getContentView().findViewById(R.id.colorTypeSwitch);
        colorTypeButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * Wires the text-only buttons, then the buttons shared with the drawable popup through
     * initStickerPopup, and finally the color-type switch.
     */
    private EasyPopup.OnViewListener textStickerListener = new EasyPopup.OnViewListener() {
        @Override
        public void initViews(View view, EasyPopup popup) {
            view.findViewById(R.id.textEdit).setOnClickListener(textStickerClickListener);
            view.findViewById(R.id.textBgWidth).setOnClickListener(textStickerClickListener);
            view.findViewById(R.id.textBgHeight).setOnClickListener(textStickerClickListener);
            view.findViewById(R.id.textBgRound).setOnClickListener(textStickerClickListener);
            view.findViewById(R.id.textBgOutline).setOnClickListener(textStickerClickListener);
            view.findViewById(R.id.textBgOutlineColor).setOnClickListener(textStickerClickListener);
            initStickerPopup(view);
            view.findViewById(R.id.colorTypeSwitch).setOnClickListener(textStickerClickListener);
        }
    };

    /**
     * Width, height, outline and round each set textOperation, load the slider with the current
     * value of the sticker's rectangle drawable and show the range bar. These branches cast the
     * current sticker to TextSticker, which is only reached from the text popup.
     */
    private View.OnClickListener textStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.textEdit) {
                textEdit();
                mStickerPop.dismiss();
            } else if (id == R.id.textBgWidth) {
                textOperation = 1;
                // Width is limited to the screen width in pixels, and height to the screen height
                // in the next branch; for example, a screen 1080 px wide gives a slider from 0 to
                // 1080.
                setRangeBarValue(0, getResources().getDisplayMetrics().widthPixels,
                        ((TextSticker) stickerView.getCurrentSticker()).getRectangleDrawable().getWidth());
                showRangeBar();
            } else if (id == R.id.textBgHeight) {
                textOperation = 2;
                setRangeBarValue(0, getResources().getDisplayMetrics().heightPixels,
                        ((TextSticker) stickerView.getCurrentSticker()).getRectangleDrawable().getHeight());
                showRangeBar();
            } else if (id == R.id.textBgOutline) {
                textOperation = 3;
                // The outline slider runs from 0 to 150, and the radius slider in the next branch
                // from 0 to 200.
                setRangeBarValue(0, 150, ((TextSticker) stickerView.getCurrentSticker())
                        .getRectangleDrawable().getStrokeWidth());
                showRangeBar();
            } else if (id == R.id.textBgRound) {
                textOperation = 4;
                setRangeBarValue(0, 200, ((TextSticker) stickerView.getCurrentSticker())
                        .getRectangleDrawable().getRadius());
                mStickerPop.getContentView().findViewById(R.id.rangeBarLayout).setVisibility(View.VISIBLE);
                showRangeBar();
            } else if (id == R.id.textBgOutlineColor) {//Text Color
                // The color bar always opens in text color mode, and the switch icon is reset to
                // match.
                colorType = 0;
                TextView colorTypeButton = mStickerPop.getContentView().findViewById(R.id.colorTypeSwitch);
                colorTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_format_color_text_white_24dp, 0, 0, 0);
                showColorBar();
            } else if (id == R.id.colorTypeSwitch) {
                switchTextColorType();
            }
        }
    };
    /**
     * Shared by the text and drawable popups; it is set when a popup opens and when its color
     * button is pressed, and read when a color is picked.
     */
    private int colorType = 0;//0:text 1:bgColor 2:TextStroke 3:strokeBgColor 4:drawableColor 5:drawableColorOverlay

    /**
     * Wires the shape and color buttons, then the shared buttons, then the color-type switch,
     * which toggles fill and overlay here.
     */
    private EasyPopup.OnViewListener drawableStickerListener = new EasyPopup.OnViewListener() {
        @Override
        public void initViews(View view, EasyPopup popup) {
            view.findViewById(R.id.drwHeart).setOnClickListener(drawableStickerClickListener);
            view.findViewById(R.id.drwCircle).setOnClickListener(drawableStickerClickListener);
            view.findViewById(R.id.drwSquare).setOnClickListener(drawableStickerClickListener);
            view.findViewById(R.id.drwStar).setOnClickListener(drawableStickerClickListener);
            view.findViewById(R.id.drwColor).setOnClickListener(drawableStickerClickListener);
            view.findViewById(R.id.drwRefresh).setOnClickListener(drawableStickerClickListener);
            initStickerPopup(view);

            view.findViewById(R.id.colorTypeSwitch).setOnClickListener(drawableStickerClickListener);
        }
    };

    /**
     * Shape buttons pass their fixed integer codes straight to convertShape; the color button
     * starts the color bar in fill mode (4).
     */
    private View.OnClickListener drawableStickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.drwHeart) {
                DrawableStickerOperation.convertShape(stickerView, 0);
            } else if (id == R.id.drwCircle) {
                DrawableStickerOperation.convertShape(stickerView, 1);
            } else if (id == R.id.drwSquare) {
                DrawableStickerOperation.convertShape(stickerView, 3);
            } else if (id == R.id.drwStar) {
                DrawableStickerOperation.convertShape(stickerView, 5);
            } else if (id == R.id.drwRefresh) {
                DrawableStickerOperation.convertShape(stickerView, 6);
            } else if (id == R.id.drwColor) {
                colorType = 4;
                TextView colorTypeButton = mStickerPop.getContentView().findViewById(R.id.colorTypeSwitch);
                colorTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_format_color_fill_white_24dp, 0, 0, 0);
                showColorBar();
            } else if (id == R.id.colorTypeSwitch) {
                drawableColorSwitch();
            }
        }
    };

    /**
     * Attaches the shared listener to the buttons that both sticker popup layouts have, so each
     * layout must contain all of these ids.
     */
    private void initStickerPopup(View view) {
        view.findViewById(R.id.rangeValueDone).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.colorValueDone).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.alphaSticker).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.topSticker).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.copySticker).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.lockSticker).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.flipSticker).setOnClickListener(stickerClickListener);
        view.findViewById(R.id.visibleSticker).setOnClickListener(stickerClickListener);
    }

    /**
     * Handles actions common to both sticker types. The alpha slider runs from 0 to 255 and starts
     * at the sticker's current alpha; the other actions (except the Done buttons) dismiss the
     * popup, so the next one is built with fresh state.
     */
    private View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.alphaSticker) {
                textOperation = 0;
                setRangeBarValue(0, 255, stickerView.getCurrentSticker().getAlpha());
                showRangeBar();
            } else if (id == R.id.rangeValueDone) {
                hideRangeBar();
            } else if (id == R.id.topSticker) {
                stickerView.bringToFrontSticker(stickerView.getCurrentSticker());
                mStickerPop.dismiss();
            } else if (id == R.id.copySticker) {
                stickerView.clone(stickerView.getCurrentSticker());
                mStickerPop.dismiss();
            } else if (id == R.id.lockSticker) {
                Sticker sticker = stickerView.getCurrentSticker();
                // Toggles the lock flag; the lock icon is chosen again when the next popup opens.
                sticker.setLocked(!sticker.isLocked());
                mStickerPop.dismiss();
            } else if (id == R.id.flipSticker) {
                stickerView.flipCurrentSticker(1);
                mStickerPop.dismiss();
            } else if (id == R.id.visibleSticker) {
                // Hides the sticker and clears the selection, so a hidden sticker is not left as
                // the handled sticker.
                stickerView.getCurrentSticker().setVisible(false);
                stickerView.setHandlingSticker(null);
                mStickerPop.dismiss();
            } else if (id == R.id.colorValueDone) {
                hideColorBar();
            }
        }
    };

    /**
     * Name of the scale type last returned by getImageScaleType; it starts as FIT_CENTER.
     */
    private String imageScaleType = "FIT_CENTER";

    /**
     * Returns the type after the given one in the cycle FIT_CENTER, CENTER_CROP, FIT_XY, FIT_END,
     * FIT_START and back to FIT_CENTER, and records its name. For example, FIT_XY returns FIT_END.
     * Types outside the cycle are returned unchanged and the stored name stays as it was.
     */
    public ImageView.ScaleType getImageScaleType(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case CENTER_CROP:
                scaleType = ImageView.ScaleType.FIT_XY;
                imageScaleType = "FIT_XY";
                break;
            case FIT_CENTER:
                scaleType = ImageView.ScaleType.CENTER_CROP;
                imageScaleType = "CENTER_CROP";
                break;
            case FIT_START:
                scaleType = ImageView.ScaleType.FIT_CENTER;
                imageScaleType = "FIT_CENTER";
                break;
            case FIT_END:
                scaleType = ImageView.ScaleType.FIT_START;
                imageScaleType = "FIT_START";
                break;
            case FIT_XY:
                scaleType = ImageView.ScaleType.FIT_END;
                imageScaleType = "FIT_END";
                break;
            default:
                break;
        }
        return scaleType;
    }

    /**
     * Scales around the view's center. CycleInterpolator swings the progress between -1 and 1, so
     * the scale moves between 0.8 and 1.2; with 3 cycles over 1000 ms that is three swings in one
     * second.
     */
    protected ScaleAnimation scaleView(int cycles, long duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.2f, 1.0f, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new CycleInterpolator(cycles));
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    /**
     * Asks for confirmation first: result 1 clears everything, result 3 closes the dialog, and any
     * other result does nothing.
     */
    public void reset() {
        SmartAlert.confirm(getContext(), "Are you sure to want to remove all changing?", new SmartAlert.SmartAlertListener() {
            @Override
            public void result(SmartAlert view, int btnResult) {
                if (btnResult == 1) {
                    resetAll();
                } else if (btnResult == 3) {
                    view.dismiss();
                }
            }
        });

    }

    /**
     * Clears the canvas background, all stickers, and both the background and the drawable of the
     * background image, then notifies the outer listener.
     */
    private void resetAll() {
        stickerView.setBackground(null);
        stickerView.removeAllStickers();
        backgroundImage.setBackground(null);
        backgroundImage.setImageDrawable(null);

        if (editorViewListener != null) {
            editorViewListener.onReset();
        }
    }

    /**
     * Result 1 saves as JPEG, 2 as PNG, 3 dismisses. onSave receives the absolute path after
     * stickerView.save returns, with the path used as given for either format.
     */
    public void save(final File file) {
        SmartAlert.select(getContext(), "Did you finish work? Save now?", "JPEG", "PNG",
                new SmartAlert.SmartAlertListener() {
                    @Override
                    public void result(SmartAlert view, int btnResult) {
                        if (btnResult == 1) {
                            stickerView.save(file, Bitmap.CompressFormat.JPEG);

                            if (editorViewListener != null) {
                                editorViewListener.onSave(file.getAbsolutePath());
                            }
                        } else if (btnResult == 2) {
                            stickerView.save(file, Bitmap.CompressFormat.PNG);
                            if (editorViewListener != null) {
                                editorViewListener.onSave(file.getAbsolutePath());
                            }
                        } else if (btnResult == 3) {
                            view.dismiss();
                        }
                    }
                });
    }

    /**
     * Delegates to stickerView's default text input.
     */
    public void inputText() {
        stickerView.inputTextSticker();
    }

    /**
     * Passes the fonts argument through unchanged to stickerView.
     */
    public void inputTextWithFonts(String fonts) {
        stickerView.inputTextSticker(fonts);
    }

    /**
     * Wraps the drawable in a DrawableSticker and adds it through stickerView.addSticker, the same
     * way other stickers are added.
     */
    public void addDrawable(Drawable drawable) {
        DrawableSticker sticker = new DrawableSticker(getContext(), drawable);
        stickerView.addSticker(sticker);
    }

    /**
     * Delegates to stickerView with the default font.
     */
    public void addText(String text) {
        stickerView.addTextSticker(text);
    }

    /**
     * Passes the font asset name through unchanged to stickerView.
     */
    public void addText(String text, String fontAsset) {
        stickerView.addTextSticker(text, fontAsset);
    }
}
