/*
 * Feeds image items to an auto image slider. Each page inflates a layout holding one ImageView,
 * and onBindViewHolder loads that item's file into it with Glide, scaled with fitCenter. The list
 * can be swapped whole, grown or shrunk, and every such change calls notifyDataSetChanged so the
 * slider rebuilds its pages.
 */
package com.brivonix.gbigama.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivonix.gbigama.Data.ModelImageSlider;
import com.brivonix.gbigama.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterImageSlider extends SliderViewAdapter<AdapterImageSlider.SliderAdapterVH> {

    private Context context;
    private List<ModelImageSlider> mSliderItems = new ArrayList<>();

    public AdapterImageSlider(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show up here. A null list makes getCount throw on the next redraw.
     */
    public void renewItems(List<ModelImageSlider> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size-1, otherwise List.remove throws IndexOutOfBoundsException
     * before any redraw happens.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(ModelImageSlider sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the slider's container.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_slider, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // position comes from the slider and indexes the same list that getCount measures, so the
        // two stay consistent as long as the list is changed only through this adapter.
        final ModelImageSlider sliderItem = mSliderItems.get(position);

        Glide.with(viewHolder.itemView)
                .load(sliderItem.getFile())
                .fitCenter()
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.img_layout_image_slider);
            this.itemView = itemView;
        }
    }
}
