/*
 * Shows flight records as RecyclerView rows with carrier, flight number, arrival, on-block time,
 * terminal, belt and parking stand, and starts HomeMenuActivity with the tapped record's fields.
 * The caller's list is displayed directly and is rewritten in place by filter(). A private copy
 * made in the constructor is the only source filter() rebuilds from, and add() and remove() update
 * both lists together. The row index doubles as item ID and view type, which ties each view holder
 * to one index. Clicks resolve the item at tap time, not bind time.
 */
package com.obbetix.ap2_internal.SmartBaggage.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.FlightNumActivity;
import com.obbetix.ap2_internal.SmartBaggage.HomeMenuActivity;
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberOnProggressModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlightNumberOnProggressAdapter extends RecyclerView.Adapter<FlightNumberOnProggressAdapter.ViewHolder> {
    /**
     * The list getItemCount() and onBindViewHolder() read. It is the caller's list object, so the
     * caller's changes through its own reference show here once RecyclerView is notified.
     */
    private ArrayList<FlightNumberOnProggressModel> mDataset;
    /**
     * Provides the context for the HomeMenuActivity intent and the startActivity call in the click
     * handler.
     */
    FlightNumActivity context;
    /**
     * Overwritten on each bind with the item being bound. The click handler ignores it and fetches
     * the item again by position.
     */
    FlightNumberOnProggressModel flightNumber;
    /**
     * Another reference to mDataset, set in the constructor. filter() empties and refills it,
     * which changes the displayed rows.
     */
    private List<FlightNumberOnProggressModel> shownList = null;
    /**
     * Unfiltered copy that filter() reads from. An item absent here cannot be found by searching.
     */
    private ArrayList<FlightNumberOnProggressModel> arraylist;

    /**
     * mDataset and shownList are the same list object, so filtering changes the caller's
     * list. arraylist is a copy made now, and filter() rebuilds only from this copy, which add() and
     * remove() keep in step.
     */
    public FlightNumberOnProggressAdapter(ArrayList<FlightNumberOnProggressModel> myDataset, FlightNumActivity context) {
        mDataset = myDataset;
        this.shownList = myDataset;
        this.arraylist = new ArrayList<FlightNumberOnProggressModel>();
        this.arraylist.addAll(shownList);
        this.context = context;
    }

    /**
     * The new item is inserted into the shared list and into the snapshot, so filter() keeps it.
     */
    public void add(int positon, FlightNumberOnProggressModel item) {
        mDataset.add(positon, item);
        // The same index is applied to the copy. The displayed list may be shorter while filtered,
        // so the index must be valid for both lists, or add throws IndexOutOfBoundsException.
        arraylist.add(positon, item);
        notifyItemInserted(positon);
    }

    public void remove(FlightNumberOnProggressModel item) {
        // The index is looked up in the displayed list because notifyItemRemoved needs the
        // displayed position. An absent item yields -1, and remove(-1) throws
        // IndexOutOfBoundsException.
        int positon = mDataset.indexOf(item);
        mDataset.remove(positon);
        // Removes the first element equal to the item from the copy, by value rather than index.
        arraylist.remove(item);
        notifyItemRemoved(positon);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching so RecyclerView can add the row itself, while the parent's
        // layout params are still used.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_flight_number_onproggress, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Bound from the displayed list, so filtered-out items get no row.
        flightNumber = mDataset.get(position);

        // For carrier "GA" and flight number "123" the text is "GA 123". A null value would appear
        // as "null" through string concatenation.
        holder.tv_pesawat_flight_number.setText(flightNumber.getCarrier()+" "+flightNumber.getFlight_number());
        holder.tv_arrival_onproggress.setText(flightNumber.getArrival_date()+" "+flightNumber.getArrival_time());
        holder.tv_onblocktime_flight_number.setText(flightNumber.getOnblock_time());
        holder.tv_terminal_onproggress.setText("Terminal "+flightNumber.getTerminal());
        holder.tv_belt_number_onproggress.setText(flightNumber.getBelt_number());
        holder.tv_planned_stand_flight_number_onproggress.setText(flightNumber.getParking_stand());

        // Alternation uses the holder's adapter position. Index 0 gets the first background and 1
        // the second, and so on. A NO_POSITION value of -1 gives -1 % 2 == -1 in Java, so it falls
        // to the else branch. Text colours are the same in both branches, so only the background
        // alternates.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.rl_content_flight_number.setBackgroundColor(Color.parseColor("#25659b"));
            holder.tv_pesawat_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_onblocktime_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_terminal_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_text.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_landed_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_number_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tulisan_parking_stand_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_planned_stand_flight_number_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_time_flight_number.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.rl_content_flight_number.setBackgroundColor(Color.parseColor("#141E30"));
            holder.tv_pesawat_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_onblocktime_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_terminal_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_text.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_landed_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_number_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tulisan_parking_stand_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_planned_stand_flight_number_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_time_flight_number.setTextColor(Color.parseColor("#ffffff"));
        }

        // The position is resolved at tap time, so the extras come from whatever item occupies the
        // row when the user taps it; a tap while it is NO_POSITION (-1) is ignored.
        holder.rl_content_flight_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(context, HomeMenuActivity.class);
                intent.putExtra("carrier", mDataset.get(holder.getAdapterPosition()).getCarrier());
                intent.putExtra("flight_number", mDataset.get(holder.getAdapterPosition()).getFlight_number());
                intent.putExtra("terminal", mDataset.get(holder.getAdapterPosition()).getTerminal());
                intent.putExtra("baggageInfoID", mDataset.get(holder.getAdapterPosition()).getBaggage_info_id());
                intent.putExtra("userid", mDataset.get(holder.getAdapterPosition()).getUserid());
                intent.putExtra("onblocktime", mDataset.get(holder.getAdapterPosition()).getOnblock_time());
                intent.putExtra("start_baggage", mDataset.get(holder.getAdapterPosition()).getStart_baggage());
                intent.putExtra("first_baggage", mDataset.get(holder.getAdapterPosition()).getFirst_baggage());
                intent.putExtra("last_baggage", mDataset.get(holder.getAdapterPosition()).getLast_baggage());
                intent.putExtra("finish", mDataset.get(holder.getAdapterPosition()).getFinish());
                intent.putExtra("total_baggage", mDataset.get(holder.getAdapterPosition()).getTotal_baggage());
                intent.putExtra("extra_time", mDataset.get(holder.getAdapterPosition()).getExtra_time());
                intent.putExtra("extra_time2", mDataset.get(holder.getAdapterPosition()).getExtra_time2());
                // Fixed values rather than row data. Here status_list_eta is "0", whereas
                // FlightNumberListEtaAdapter sends "1", which lets the receiver tell the two lists
                // apart.
                intent.putExtra("statusPreferences", "0");
                intent.putExtra("status_list_eta", "0");
                intent.putExtra("belt_number", mDataset.get(holder.getAdapterPosition()).getBelt_number());
                // Repeats the baggageInfoID key with the same getter. The second call overwrites
                // the first, leaving one value under that key.
                intent.putExtra("baggageInfoID",mDataset.get(holder.getAdapterPosition()).getBaggage_info_id());
                intent.putExtra("insert_id", mDataset.get(holder.getAdapterPosition()).getInsert_id());
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Size of the displayed list, so it shrinks to the match count after filter().
        return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row index, so it names a place in the list rather than a particular
        // flight; after filtering or a removal, a different item can take the same ID.
        return position;
    }

    @Override
    public  int getItemViewType(int position) {
        // Each row index is its own view type. RecyclerView recycles holders only within one type,
        // so a holder is reused only for the same index. onCreateViewHolder ignores viewType and
        // inflates the same layout for each new index.
        return position;
    }

    /**
     * Caches the row's views once at creation so each bind only sets text and colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pesawat_flight_number, tv_landed_flight_number, tv_terminal_text,
                tv_terminal_onproggress, tv_belt_number_onproggress,
                tv_belt_flight_number, tv_tulisan_parking_stand_onproggress,
                tv_planned_stand_flight_number_onproggress, tv_arrival_text,
                tv_arrival_time_flight_number, tv_onblocktime_flight_number,
                tv_arrival_onproggress;
        RelativeLayout rl_content_flight_number;

        public ViewHolder(View v) {
            super(v);
            tv_pesawat_flight_number = v.findViewById(R.id.tv_pesawat_flight_number_onproggress);
            tv_terminal_onproggress = v.findViewById(R.id.tv_terminal_onproggress);
            tv_arrival_onproggress = v.findViewById(R.id.tv_arrival_onproggress);
            tv_onblocktime_flight_number = v.findViewById(R.id.tv_onblocktime_flight_number_onproggress);
            tv_arrival_text = v.findViewById(R.id.tv_arrival_text);
            tv_landed_flight_number = v.findViewById(R.id.tv_landed_flight_number);
            tv_belt_number_onproggress = v.findViewById(R.id.tv_belt_number_onproggress);
            tv_belt_flight_number = v.findViewById(R.id.tv_belt_flight_number);
            tv_tulisan_parking_stand_onproggress = v.findViewById(R.id.tv_tulisan_parking_stand_onproggress);
            tv_planned_stand_flight_number_onproggress = v.findViewById(R.id.tv_planned_stand_flight_number_onproggress);
            // Shares the view ID used for tv_arrival_text, so both fields reference one TextView
            // and colouring either changes the same view.
            tv_arrival_time_flight_number = v.findViewById(R.id.tv_arrival_text);
            rl_content_flight_number = v.findViewById(R.id.rl_content_flight_number_onproggress);
        }
    }

    /**
     * Rebuilds the displayed list from the copy, keeping items whose jenis_penerbangan contains
     * charText after both are lowered in the default locale. For example, "Ab" becomes "ab" and
     * matches "xABc". An empty query brings back every item. A null charText or a null
     * jenis_penerbangan throws NullPointerException in toLowerCase. Since the displayed list is
     * the caller's list, the caller's list holds the result as well.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing is needed before refilling; otherwise the matches would be added after the
        // previous rows and duplicate them.
        shownList.clear();
        if (charText.length() == 0) {
            shownList.addAll(arraylist);
        } else {
            for (FlightNumberOnProggressModel wp : arraylist) {
                if (wp.jenis_penerbangan.toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownList.add(wp);
                }
            }
        }
        // Notifies a full change because the number and order of rows can change arbitrarily.
        notifyDataSetChanged();
    }
}
