/*
 * Binds a list of flight records to RecyclerView rows and opens HomeMenuActivity with the tapped
 * row's fields as intent extras. Each row shows carrier and flight number, arrival date and time,
 * on-block time, terminal, belt and parking stand. The constructor keeps two lists: the caller's
 * list, which the adapter displays and filter() rewrites in place, and a private copy that
 * filter() rebuilds from. add() and remove() change both lists, so later filtering neither loses
 * added items nor brings back removed ones. Row backgrounds alternate by position, and a click
 * looks up the item when the row is tapped rather than when it was bound.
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
import com.obbetix.ap2_internal.SmartBaggage.Model.FlightNumberListEtaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlightNumberListEtaAdapter extends RecyclerView.Adapter<FlightNumberListEtaAdapter.ViewHolder> {
    /**
     * The list that getItemCount() and onBindViewHolder() read. It is the caller's own list
     * object, so changes the caller makes through its reference also change what is shown, though
     * RecyclerView only redraws after a notify call.
     */
    private ArrayList<FlightNumberListEtaModel> mDataset;
    /**
     * Serves as the launch context for the HomeMenuActivity intent and as the object that calls
     * startActivity in the click handler.
     */
    FlightNumActivity context;
    /**
     * Holds whichever item was bound last and is overwritten on every bind. The click handler does
     * not read it; it looks the item up again by position.
     */
    FlightNumberListEtaModel flightNumber;
    /**
     * Set in the constructor as another reference to mDataset. filter() clears and refills it, and
     * that is how a filter reaches the displayed rows.
     */
    private List<FlightNumberListEtaModel> shownList = null;
    /**
     * Full unfiltered copy that filter() draws from. Any item missing here cannot come back
     * through a search.
     */
    private ArrayList<FlightNumberListEtaModel> arraylist;

    /**
     * mDataset and shownList point to the same list object, so filter() changes the list
     * passed in by the caller. arraylist is a separate snapshot taken here and is the only source
     * filter() rebuilds from; add() and remove() keep it in step.
     */
    public FlightNumberListEtaAdapter(ArrayList<FlightNumberListEtaModel> myDataset, FlightNumActivity context) {
        mDataset = myDataset;
        this.shownList = myDataset;
        this.arraylist = new ArrayList<FlightNumberListEtaModel>();
        this.arraylist.addAll(shownList);
        this.context = context;
    }


    /**
     * The item goes into the shared list and into the arraylist snapshot, so a later filter()
     * keeps it.
     */
    public void add(int position, FlightNumberListEtaModel item) {
        mDataset.add(position, item);
        // The same index is used for the copy. While a filter is active the two lists can differ
        // in length, so the index must be in range for both, or add throws
        // IndexOutOfBoundsException.
        arraylist.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(FlightNumberListEtaModel item) {
        // The index is taken from the displayed list, because that is the position
        // notifyItemRemoved must report. The item has to be in mDataset: otherwise indexOf gives
        // -1 and remove(-1) throws IndexOutOfBoundsException.
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        // remove(Object) drops the first element of the copy that equals the item, whatever its
        // index there.
        arraylist.remove(item);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent's layout
        // params still apply to it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_flight_number_list_eta, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Reads from the displayed list, so rows reflect the current filter result.
        flightNumber = mDataset.get(position);

        // Example: carrier "GA" and flight number "123" show as "GA 123". A null value is
        // concatenated as the text "null".
        holder.tv_pesawat_flight_number.setText(flightNumber.getCarrier() + " " + flightNumber.getFlight_number());
        holder.tv_arrival_onproggress.setText(flightNumber.getArrival_date() + " " + flightNumber.getArrival_time());
        holder.tv_onblocktime_flight_number.setText(flightNumber.getOnblock_time());
        holder.tv_terminal_onproggress.setText("Terminal " + flightNumber.getTerminal());
        holder.tv_belt_number_finish.setText(flightNumber.getBelt_number());
        holder.tv_planned_stand_flight_number_finish.setText(flightNumber.getParking_stand());

        // Parity comes from the holder's adapter position, not the position argument. Index 0
        // takes the first background, 1 the second, 2 the first again. If the position were
        // NO_POSITION (-1), Java's -1 % 2 is -1, so the row takes the else background. Both
        // branches set the same text colour, so only the background differs.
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

        // Extras are read again at click time using getAdapterPosition(), so the intent carries
        // the row's data as it is when tapped, not as it was when bound; a tap while the position
        // is NO_POSITION (-1), as during a refresh, is ignored.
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
                // These two extras are constants, not row data. This adapter sends status_list_eta
                // "1" and FlightNumberOnProggressAdapter sends "0", so the value tells the two
                // lists apart.
                intent.putExtra("statusPreferences", "0");
                intent.putExtra("status_list_eta", "1");
                intent.putExtra("belt_number", mDataset.get(holder.getAdapterPosition()).getBelt_number());
                // baggageInfoID is put a second time from the same getter. The later putExtra
                // replaces the earlier one, so the intent holds a single value for that key.
                intent.putExtra("baggageInfoID",mDataset.get(holder.getAdapterPosition()).getBaggage_info_id());
                intent.putExtra("insert_id", mDataset.get(holder.getAdapterPosition()).getInsert_id());
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filter() this is the number of matches, not the size
        // of the copy.
        return mDataset.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pesawat_flight_number, tv_landed_flight_number, tv_terminal_text,
                tv_terminal_onproggress, tv_belt_number_finish,
                tv_belt_flight_number, tv_tulisan_parking_stand_finish,
                tv_planned_stand_flight_number_finish, tv_arrival_text,
                tv_arrival_time_flight_number, tv_onblocktime_flight_number,
                tv_arrival_onproggress;
        RelativeLayout rl_content_flight_number;

        public ViewHolder(View v) {
            super(v);
            tv_pesawat_flight_number = v.findViewById(R.id.tv_pesawat_flight_number_list_eta);
            tv_terminal_onproggress = v.findViewById(R.id.tv_terminal_text_list_eta);
            tv_arrival_onproggress = v.findViewById(R.id.tv_arrival_list_eta);
            tv_onblocktime_flight_number = v.findViewById(R.id.tv_onblocktime_flight_number_list_eta);
            tv_arrival_text = v.findViewById(R.id.tv_arrival_text_list_eta);
            tv_landed_flight_number = v.findViewById(R.id.tv_landed_flight_number_list_eta);
            rl_content_flight_number = v.findViewById(R.id.rl_content_flight_number_list_eta);
            tv_belt_number_finish = v.findViewById(R.id.tv_belt_number_list_eta);
            tv_tulisan_parking_stand_finish = v.findViewById(R.id.tv_tulisan_parking_stand_list_eta);
            tv_belt_flight_number = v.findViewById(R.id.tv_belt_flight_number_list_eta);
            tv_planned_stand_flight_number_finish = v.findViewById(R.id.tv_planned_stand_flight_number_list_eta);
            // Uses the same view ID as tv_arrival_text, so both fields hold the same TextView and
            // their colour calls affect one view.
            tv_arrival_time_flight_number = v.findViewById(R.id.tv_arrival_text_list_eta);
        }
    }

    /**
     * Refills the displayed list with the items of the copy whose jenis_penerbangan contains
     * charText. Both strings are lowered in the default locale, so the query "Ab" becomes "ab" and
     * matches "xABc". An empty query restores every item. charText and each item's
     * jenis_penerbangan must be non-null, or toLowerCase throws NullPointerException. Because the
     * displayed list is the caller's list, the caller sees the filtered contents too.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The list must be cleared first because it is refilled from the copy; without this,
        // matches would be appended to the old rows.
        shownList.clear();
        if (charText.length() == 0) {
            shownList.addAll(arraylist);
        } else {
            for (FlightNumberListEtaModel wp : arraylist) {
                if (wp.jenis_penerbangan.toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownList.add(wp);
                }
            }
        }
        // A full refresh is used because any number of rows may have changed at once.
        notifyDataSetChanged();
    }
}
