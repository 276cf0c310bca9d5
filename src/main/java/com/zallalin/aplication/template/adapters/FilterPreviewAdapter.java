/*
 * Builds each thumbnail when it is bound. Position 0 shows the original bitmap as it is. The other
 * positions render the original through a new GPUImage with a tone-curve filter set by
 * ToneCurvePresets.applyCurve. A tap moves the selection frame and passes the index to the
 * listener.
 */
package com.zallalin.aplication.template.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.tonecurve.ToneCurvePresets;
import com.zallalin.aplication.template.utils.EditorState;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * The curves screen's list: square thumbnails of EditorState.original, unfiltered at 0 and with
 * tone-curve preset i at position i; the selected one is framed.
 */
public class FilterPreviewAdapter extends RecyclerView.Adapter<FilterPreviewAdapter.ThumbHolder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int index);
    }

    private final Context context;
    private final int thumbSize;
    /**
     * Adapter position of the framed thumbnail; 0 is the unfiltered one.
     */
    private int selected;
    private OnFilterSelectedListener listener;

    public FilterPreviewAdapter(Context context, int thumbSize, int selected) {
        this.context = context;
        this.thumbSize = thumbSize;
        this.selected = selected;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds only the old and new positions, so just those two thumbnails redraw with the frame
     * moved.
     */
    public void setSelectedPosition(int position) {
        int old = selected;
        selected = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // Position 0 is the unfiltered image and presets fill positions 1 to maxPreviews, so 35
        // presets give 36 items.
        return EditorState.maxPreviews + 1;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(thumbSize, thumbSize));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding leaves a border where the background shows, and onBindViewHolder colours it
        // for the selected item. Example: a 100 px thumb gets a 5 px frame; anything under 40 px
        // gets 2 px.
        int frame = Math.max(2, thumbSize / 20);
        view.setPadding(frame, frame, frame, frame);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (position == 0) {
            view.setImageBitmap(EditorState.getInstance().original);
        } else {
            // The filtered thumbnail is rendered again on every bind, including when the list
            // scrolls back to it.
            GPUImage renderer = new GPUImage(context);
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            ToneCurvePresets.applyCurve(filter, position);
            renderer.setFilter(filter);
            view.setImageBitmap(renderer.getBitmapWithFilterApplied(EditorState.getInstance().original));
        }
        // Set on every bind because a recycled view keeps the colour from its previous position.
        view.setBackgroundColor(position == selected ? Color.rgb(254, 204, 52) : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, not at bind.
                // NO_POSITION means the holder is no longer tied to an item, and the tap is
                // dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                setSelectedPosition(index);
                if (listener != null) {
                    listener.onFilterSelected(index);
                }
            }
        });
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(View itemView) {
            super(itemView);
        }
    }
}
