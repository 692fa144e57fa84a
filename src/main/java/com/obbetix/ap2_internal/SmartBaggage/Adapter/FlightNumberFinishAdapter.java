/*
 * Shows finished flights as striped rows in a RecyclerView and, on a tap, opens HomeMenuActivity
 * with that flight's details as Intent extras. The list the caller passes in is used directly as
 * the displayed data, while a copy made in the constructor is the full source for filter(). add()
 * and remove() change both lists and notify the matching positions. filter() rebuilds the
 * displayed list from the copy and then asks for a full rebind.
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
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberFinishModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlightNumberFinishAdapter extends RecyclerView.Adapter<FlightNumberFinishAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount(), binding and clicks all read it, so
     * outside changes to that list reach the screen only after a notify call.
     */
    private ArrayList<FlightNumberFinishModel> mDataset;
    /**
     * Same object as mDataset; filter() clears and refills the displayed data through this
     * reference.
     */
    private List<FlightNumberFinishModel> shownList = null;
    /**
     * Full unfiltered snapshot; items reach it only in the constructor or through add(), and
     * filter() picks from it.
     */
    private ArrayList<FlightNumberFinishModel> arraylist;
    /**
     * Overwritten on every bind; the click handler does not use it and looks the item up again at
     * tap time.
     */
    FlightNumberFinishModel flightNumber;
    /**
     * Serves both as the Intent's source context and as the activity that starts HomeMenuActivity.
     */
    FlightNumActivity context;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_pesawat_flight_number, tv_terminal_onproggress, tv_arrival_onproggress,
                tv_onblocktime_flight_number, tv_arrival_text, tv_landed_flight_number, tv_terminal_text,
                tv_belt_number_finish, tv_tulisan_parking_stand_finish, tv_belt_flight_number, tv_planned_stand_flight_number_finish,
                tv_arrival_time_flight_number;
        RelativeLayout rl_content_flight_number;


        public ViewHolder(View v) {
            super(v);
            tv_pesawat_flight_number = v.findViewById(R.id.tv_pesawat_flight_number_finish);
            tv_terminal_onproggress = v.findViewById(R.id.tv_terminal_text_finish);
            tv_arrival_onproggress = v.findViewById(R.id.tv_arrival_finish);
            tv_onblocktime_flight_number = v.findViewById(R.id.tv_onblocktime_flight_number_finish);
            tv_arrival_text = v.findViewById(R.id.tv_arrival_text);
            tv_landed_flight_number = v.findViewById(R.id.tv_landed_flight_number);
            rl_content_flight_number = v.findViewById(R.id.rl_content_flight_number_finish);
            tv_belt_number_finish = v.findViewById(R.id.tv_belt_number_finish);
            tv_tulisan_parking_stand_finish = v.findViewById(R.id.tv_tulisan_parking_stand_finish);
            tv_belt_flight_number = v.findViewById(R.id.tv_belt_flight_number);
            tv_planned_stand_flight_number_finish = v.findViewById(R.id.tv_planned_stand_flight_number_finish);
            // This reads the same id as tv_arrival_text, so both fields hold one TextView.
            tv_arrival_time_flight_number = v.findViewById(R.id.tv_arrival_text);


        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public FlightNumberFinishAdapter(ArrayList<FlightNumberFinishModel> myDataset, FlightNumActivity context) {
        mDataset = myDataset;
        this.shownList = myDataset;
        // Copied before any filtering, so an empty query can later restore every item.
        arraylist = new ArrayList<FlightNumberFinishModel>();
        arraylist.addAll(shownList);

        this.context = context;
    }

    /**
     * position must be between 0 and the size; the new item also goes into the filter snapshot.
     */
    public void add(int position, FlightNumberFinishModel item) {

        mDataset.add(position, item);
        // Inserted at the same index in both lists. After a filter the two lists can differ in
        // length, and position must then also fit arraylist's size or add throws
        // IndexOutOfBoundsException.
        arraylist.add(position, item);
        notifyItemInserted(position);
    }


    public void remove(FlightNumberFinishModel item) {
        // The item must be in the shown list: indexOf returns -1 for a missing item, and
        // remove(-1) throws IndexOutOfBoundsException. Removal from arraylist goes by equality, so
        // only the first equal item is taken out.
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        arraylist.remove(item);
        notifyItemRemoved(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_flight_number_finish, parent, false);
        // viewType is ignored, so each per-position view type from getItemViewType() inflates the
        // same layout.
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        flightNumber = mDataset.get(position);

        // String concatenation turns a null carrier or number into "null"; for example, carrier XY
        // and number 123 give "XY 123".
        holder.tv_pesawat_flight_number.setText(flightNumber.getCarrier() + " " + flightNumber.getFlight_number());
        holder.tv_arrival_onproggress.setText(flightNumber.getArrival_date() + " " + flightNumber.getArrival_time());
        holder.tv_onblocktime_flight_number.setText(flightNumber.getOnblock_time());
        holder.tv_terminal_onproggress.setText("Terminal " + flightNumber.getTerminal());
        holder.tv_belt_number_finish.setText(flightNumber.getBelt_number());
        holder.tv_planned_stand_flight_number_finish.setText(flightNumber.getParking_stand());

        // Stripes rows by parity: positions 0, 2 and 4 get #25659b, and 1 and 3 get #141E30, with
        // white text either way. NO_POSITION (-1) gives -1 % 2 == -1, so it falls to the odd
        // branch.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.rl_content_flight_number.setBackgroundColor(Color.parseColor("#25659b"));
            holder.tv_pesawat_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_onblocktime_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_terminal_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_text.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_landed_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_number_finish.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tulisan_parking_stand_finish.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_planned_stand_flight_number_finish.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_time_flight_number.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.rl_content_flight_number.setBackgroundColor(Color.parseColor("#141E30"));
            holder.tv_pesawat_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_onblocktime_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_terminal_onproggress.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_text.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_landed_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_number_finish.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_belt_flight_number.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tulisan_parking_stand_finish.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_planned_stand_flight_number_finish.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_arrival_time_flight_number.setTextColor(Color.parseColor("#ffffff"));
        }


        // Reads the current adapter position at click time; during a removal animation it can be
        // NO_POSITION, and the tap is then ignored.
        holder.rl_content_flight_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Intent i = new Intent(context, HomeMenuActivity.class);
                // Each extra reads mDataset again at the current position, so a filter applied
                // after binding changes what is sent.
                i.putExtra("carrier", mDataset.get(holder.getAdapterPosition()).getCarrier());
                i.putExtra("flight_number", mDataset.get(holder.getAdapterPosition()).getFlight_number());
                i.putExtra("terminal", mDataset.get(holder.getAdapterPosition()).getTerminal());
                i.putExtra("baggageInfoID", mDataset.get(holder.getAdapterPosition()).getBaggage_info_id());
                i.putExtra("userid", mDataset.get(holder.getAdapterPosition()).getUserid());
                i.putExtra("onblocktime", mDataset.get(holder.getAdapterPosition()).getOnblock_time());
                i.putExtra("start_baggage", mDataset.get(holder.getAdapterPosition()).getStart_baggage());
                i.putExtra("first_baggage", mDataset.get(holder.getAdapterPosition()).getFirst_baggage());
                i.putExtra("last_baggage", mDataset.get(holder.getAdapterPosition()).getLast_baggage());
                i.putExtra("finish", mDataset.get(holder.getAdapterPosition()).getFinish());
                i.putExtra("total_baggage", mDataset.get(holder.getAdapterPosition()).getTotal_baggage());
                i.putExtra("extra_time", mDataset.get(holder.getAdapterPosition()).getExtra_time());
                i.putExtra("extra_time2", mDataset.get(holder.getAdapterPosition()).getExtra_time2());
                // These two extras are fixed strings, not fields of the item.
                i.putExtra("statusPreferences", "0");
                i.putExtra("status_list_eta", "0");
                i.putExtra("belt_number", mDataset.get(holder.getAdapterPosition()).getBelt_number());
                i.putExtra("baggageInfoID", mDataset.get(holder.getAdapterPosition()).getBaggage_info_id());
                i.putExtra("insert_id", mDataset.get(holder.getAdapterPosition()).getInsert_id());

                // context is an activity, so starting another activity from it needs no new-task
                // flag.
                context.startActivity(i);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the row index, so after a filter or removal an item's id changes with its
        // position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // index; ten rows give ten types.
        return position;
    }

    // Filters the list by flight type; an empty query restores all items
    public void filter(String charText) {
        // Lowercases both sides with the default locale so matching ignores case; for example,
        // "DOM" matches "Domestic". A null query throws NullPointerException, as does an item
        // whose jenis_penerbangan is null.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing shownList empties mDataset as well, since both names refer to one list.
        shownList.clear();
        if (charText.length() == 0) {
            shownList.addAll(arraylist);

        } else {
            // Keeps arraylist's order; an item stays if its type contains the query anywhere in
            // the text.
            for (FlightNumberFinishModel wp : arraylist) {
                if (wp.jenis_penerbangan.toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownList.add(wp);

                }
            }
        }
        // Uses a full refresh because the position of every row may have changed, so per-item
        // notifications would not match.
        notifyDataSetChanged();
    }
}
