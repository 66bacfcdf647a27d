/*
 * Lays out a seat map from a list of AbstractItem. Each item's getType picks both its layout and
 * whether it can be tapped. Only types 0 and 1 get a click listener, and that listener casts the
 * context to OnSeatSelected, so the hosting context must implement that interface.
 */
package com.brivonix.gbigama.kursi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonix.gbigama.R;

import java.util.List;

/**
 * Denah kursi: satu sel per AbstractItem. Kursi kosong (Center/Edge) bisa dipilih dan dilaporkan
 * ke OnSeatSelected milik context; kursi terisi (Booked) dan sel kosong (Empty) tidak.
 */
public class AirplaneAdapter extends RecyclerView.Adapter<AirplaneAdapter.SeatHolder> {
    private final Context context;
    private final List<AbstractItem> items;

    public AirplaneAdapter(Context context, List<AbstractItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SeatHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 3 uses the booked layout and type 2 the empty cell; every other type, such as 0 or
        // 1, uses the ordinary seat layout.
        int layout = type == 3 ? R.layout.list_item_seat_booked
                : type == 2 ? R.layout.list_item_seat_empty : R.layout.list_item_seat;
        return new SeatHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final SeatHolder holder, int position) {
        final AbstractItem item = items.get(position);
        // Only types 0 and 1 are selectable, so booked (3) and empty (2) cells never report a tap.
        final boolean free = item.getType() == 0 || item.getType() == 1;
        // Empty cells show no text even if their label is set.
        holder.seat.setText(item.getType() == 2 ? "" : item.getLabel());
        // A null listener clears one left over from a recycled holder. The position is read at
        // click time through getAdapterPosition, so it matches the item's current place in the
        // list.
        holder.seat.setOnClickListener(!free ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnSeatSelected) context).onSeatSelected(holder.getAdapterPosition(), item.getLabel());
            }
        });
    }

    static class SeatHolder extends RecyclerView.ViewHolder {
        final TextView seat;

        SeatHolder(View itemView) {
            super(itemView);
            seat = (TextView) itemView.findViewById(R.id.txt_seat);
        }
    }
}
