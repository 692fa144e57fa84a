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
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the flight list; each row opens HomeMenuActivity with that row's flight fields as
 * Intent extras.
 */
public class FlightNumberAdapter extends RecyclerView.Adapter<FlightNumberAdapter.ViewHolder> {

    private ArrayList<FlightNumberModel> mDataset;
    private List<FlightNumberModel> shownList = null;
    private ArrayList<FlightNumberModel> arraylist;
    /**
     * Holds the model last bound by onBindViewHolder; the click listener reads from mDataset
     * instead, so this field is not used for clicks.
     */
    FlightNumberModel flightNumber;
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
            tv_pesawat_flight_number = v.findViewById(R.id.tv_pesawat_flight_number_list);
            tv_terminal_onproggress = v.findViewById(R.id.tv_terminal_text_list);
            tv_arrival_onproggress = v.findViewById(R.id.tv_arrival_list);
            tv_onblocktime_flight_number = v.findViewById(R.id.tv_onblocktime_flight_number_list);
            tv_arrival_text = v.findViewById(R.id.tv_arrival_text_list);
            tv_landed_flight_number = v.findViewById(R.id.tv_landed_flight_number_list);
            rl_content_flight_number = v.findViewById(R.id.rl_content_flight_number_list);
            tv_belt_number_finish = v.findViewById(R.id.tv_belt_number_list);
            tv_tulisan_parking_stand_finish = v.findViewById(R.id.tv_tulisan_parking_stand_list);
            tv_belt_flight_number = v.findViewById(R.id.tv_belt_flight_number_list);
            tv_planned_stand_flight_number_finish = v.findViewById(R.id.tv_planned_stand_flight_number_list);
            // This lookup uses the same id as tv_arrival_text, so both fields refer to one view;
            // tv_terminal_text is never assigned and stays null.
            tv_arrival_time_flight_number = v.findViewById(R.id.tv_arrival_text_list);


        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public FlightNumberAdapter(ArrayList<FlightNumberModel> myDataset, FlightNumActivity context) {
        mDataset = myDataset;

        // shownList is the same list object as mDataset, so filter() changes what the
        // adapter shows in place, and the caller's list is changed too.
        this.shownList = myDataset;
        // arraylist is a separate snapshot taken here; filter() draws from it, and add() and
        // remove() keep it in step.
        arraylist = new ArrayList<FlightNumberModel>();
        arraylist.addAll(shownList);


        this.context = context;
    }

    /**
     * position must be between 0 and the current size, or ArrayList.add throws.
     */
    public void add(int position, FlightNumberModel item) {

        mDataset.add(position, item);
        arraylist.add(position, item);
        notifyItemInserted(position);
    }


    public void remove(FlightNumberModel item) {
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        arraylist.remove(item);
        notifyItemRemoved(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FlightNumberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_flight_number, parent, false);
        return new FlightNumberAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        flightNumber = mDataset.get(position);

        // String concatenation turns a null carrier or number into the text "null".
        holder.tv_pesawat_flight_number.setText(flightNumber.getCarrier() + " " + flightNumber.getFlight_number());
        holder.tv_arrival_onproggress.setText(flightNumber.getArrival_date() + " " + flightNumber.getArrival_time());
        holder.tv_onblocktime_flight_number.setText(flightNumber.getOnblock_time());
        holder.tv_terminal_onproggress.setText("Terminal " + flightNumber.getTerminal());
        holder.tv_belt_number_finish.setText(flightNumber.getBelt_number());
        holder.tv_planned_stand_flight_number_finish.setText(flightNumber.getParking_stand());

        // Rows alternate by even or odd adapter position; text is white on both backgrounds, and
        // only the background colour differs.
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


        // The position is read again on each click, not captured at bind time, so a row that has
        // moved since binding still opens its current item. While the row is being removed or
        // the data refreshes, getAdapterPosition() is NO_POSITION (-1) and the tap is ignored.
        holder.rl_content_flight_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Intent i = new Intent(context, HomeMenuActivity.class);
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
                // These two status flags are always "0" when the screen is opened from this list.
                i.putExtra("statusPreferences", "0");
                i.putExtra("status_list_eta", "0");
                i.putExtra("belt_number", mDataset.get(holder.getAdapterPosition()).getBelt_number());
                // Repeats the baggageInfoID extra with the same value; the later put replaces the
                // earlier one, so the result does not change.
                i.putExtra("baggageInfoID", mDataset.get(holder.getAdapterPosition()).getBaggage_info_id());
                i.putExtra("insert_id", mDataset.get(holder.getAdapterPosition()).getInsert_id());

                context.startActivity(i);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Filters the list by flight type; an empty query restores all items
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first and refilling from the snapshot means each call starts from the full
        // list, not from the last filtered result.
        shownList.clear();
        if (charText.length() == 0) {
            shownList.addAll(arraylist);
        } else {
            for (FlightNumberModel wp : arraylist) {
                if (wp.jenis_penerbangan.toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
