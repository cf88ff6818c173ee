/*
 * Shows each LinearGradientShader of a list as a plain View swatch and hands the tapped shader to
 * a listener. onCreateViewHolder sizes the view. onBindViewHolder gives it a fresh
 * WebGradientDrawable, set to the shape when one was supplied, and wires the click.
 */
package com.xiaopo.flying.gradient;

import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One swatch per gradient: an oval when a shape is given, otherwise a wide bar.
 */
public class GradientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnGradientClickListener {
        void onGradientClick(LinearGradientShader shader);
    }

    /**
     * The list is held as given, and getItemCount reads its size on each call.
     */
    private final List<LinearGradientShader> gradients;
    private final Shape shape;
    private OnGradientClickListener onGradientClickListener;

    public GradientsAdapter(List<LinearGradientShader> gradients, Shape shape) {
        this.gradients = gradients;
        this.shape = shape;
    }

    public void setOnGradientClickListener(OnGradientClickListener listener) {
        onGradientClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each side is 48 dp. At density 3.0 that is 144 px, so a bar is 432 × 144 px with 18 px
        // margins.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(shape == null ? size * 3 : size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        View view = new View(parent.getContext());
        view.setLayoutParams(params);
        // This is an empty subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LinearGradientShader shader = gradients.get(position);
        WebGradientDrawable drawable = new WebGradientDrawable(shader);
        if (shape != null) {
            drawable.setShape(shape);
        }
        holder.itemView.setBackground(drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before a swatch is tapped, and it receives the shader
                // itself rather than its position.
                onGradientClickListener.onGradientClick(shader);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gradients.size();
    }
}
