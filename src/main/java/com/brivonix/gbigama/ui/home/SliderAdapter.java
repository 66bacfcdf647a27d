package com.brivonix.gbigama.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivonix.gbigama.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one remotely loaded image per slide, taken from the SliderData list given to the
 * constructor.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterViewHolder> {
    private Context context;

    private final List<SliderData> mSliderItems;

    // SliderAdapter constructor takes the context and the list of items that will be
    // displayed in the slider
    public SliderAdapter(Context context, ArrayList<SliderData> sliderDataArrayList) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it are what getCount and
        // onBindViewHolder see.
        this.mSliderItems = sliderDataArrayList;
    }

    // We are inflating the slider_layout
    // inside on Create View Holder method.
    @Override
    public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);
        return new SliderAdapterViewHolder(inflate);
    }

    // Inside on Bind View Holder method we will
    // set data to our image view by loading image from url.
    @Override
    public void onBindViewHolder(SliderAdapterViewHolder viewHolder, final int position) {



        // position is always below getCount(), which is the size of this same list.
        final SliderData sliderItem = mSliderItems.get(position);

        // Picasso loads the URL off the main thread and fills the image view when the image
        // arrives.
        Picasso.with(context).load(sliderItem.getImgUrl())
                .into(viewHolder.imageViewBackground);
    }

    // this method will return the count of our list that we passed in the constructor.
    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {

        // Holds the views of our slider view.
        View itemView;
        ImageView imageViewBackground;


        public SliderAdapterViewHolder(View itemView) {
            super(itemView);
            // slider_layout must contain R.id.myimage, otherwise this field stays null and no
            // image can be loaded into it.
            imageViewBackground = itemView.findViewById(R.id.myimage);

            this.itemView = itemView;
        }
    }

}
