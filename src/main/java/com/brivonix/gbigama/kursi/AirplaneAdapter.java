package com.brivonix.gbigama.kursi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.R;

import java.util.List;

/**
 * Denah kursi dalam grid: kursi kosong (jenis 0 dan 1) bisa dipilih dan memanggil
 * OnSeatSelected milik activity; kursi terpesan (3) dan celah (2) tidak bisa dipilih.
 */
public class AirplaneAdapter extends RecyclerView.Adapter<AirplaneAdapter.SeatHolder> {
    private final Context context;
    private final List<AbstractItem> items;

    public AirplaneAdapter(Context context, List<AbstractItem> items) {
        this.context = context;
        this.items = items;
    }

    static class SeatHolder extends RecyclerView.ViewHolder {
        final TextView tvSeat;

        SeatHolder(View view) {
            super(view);
            tvSeat = view.findViewById(R.id.tvSeat);
        }
    }

    @Override
    public SeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeatHolder(LayoutInflater.from(context).inflate(R.layout.item_kursi, parent, false));
    }

    @Override
    public void onBindViewHolder(final SeatHolder holder, int position) {
        final AbstractItem item = items.get(position);
        int type = item.getType();
        holder.tvSeat.setText(type == 2 ? "" : item.getLabel());
        holder.tvSeat.setBackgroundColor(type == 2 ? Color.TRANSPARENT : type == 3 ? Color.GRAY : Color.parseColor("#4CAF50"));
        if (type == 0 || type == 1) {
            holder.tvSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnSeatSelected) context).onSeatSelected(holder.getAdapterPosition(), item.getLabel());
                }
            });
        } else {
            holder.tvSeat.setOnClickListener(null);
            holder.tvSeat.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
