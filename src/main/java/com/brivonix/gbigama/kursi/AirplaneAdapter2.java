package com.brivonix.gbigama.kursi;

import android.content.Context;

import java.util.List;

/**
 * Denah kursi team gereja (50 kursi); sama perilakunya dengan AirplaneAdapter.
 */
public class AirplaneAdapter2 extends AirplaneAdapter {
    public AirplaneAdapter2(Context context, List<AbstractItem> items) {
        super(context, items);
    }
}
