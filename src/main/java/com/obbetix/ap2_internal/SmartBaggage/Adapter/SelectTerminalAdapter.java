/*
 * Shows each terminal from a list of SelectTerminalModel rows in a RecyclerView and opens
 * FlightNumActivity when a row is tapped. The adapter keeps the caller's list. add and remove
 * change that list in place and notify the RecyclerView at the exact position, so the list and the
 * screen stay in step. Binding alternates the row background by position. It also installs a click
 * listener that looks up the row at tap time and passes its user id, code and terminal name to the
 * next activity as intent extras.
 */
package com.obbetix.ap2_internal.SmartBaggage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.FlightNumActivity;
import com.obbetix.ap2_internal.SmartBaggage.Helper.ToastHelper;
import com.obbetix.ap2_internal.SmartBaggage.Model.SelectTerminalModel;
import com.obbetix.ap2_internal.SmartBaggage.SelectTerminalActivity;

import java.util.ArrayList;

public class SelectTerminalAdapter extends RecyclerView.Adapter<SelectTerminalAdapter.ViewHolder> {
    /**
     * Held by reference, so changes made to the caller's list outside add and remove do not show
     * until the adapter is notified.
     */
    private ArrayList<SelectTerminalModel> mDataset;
    /**
     * The constructor stores the activity here; it supplies the icon tint colour and launches the
     * next activity.
     */
    Context context;
    /**
     * Overwritten on every bind, so it holds whichever row was bound last; the click listener
     * reads from mDataset instead.
     */
    SelectTerminalModel selectTerminal;

    public void add(int position, SelectTerminalModel model) {

        mDataset.add(position, model);
        // Notifying only the inserted position lets RecyclerView animate one row instead of
        // rebinding all of them.
        notifyItemInserted(position);
    }

    public void remove(SelectTerminalModel model) {
        // The position is found by equality before removal so that the same index can be passed to
        // notifyItemRemoved.
        int position = mDataset.indexOf(model);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public SelectTerminalAdapter(ArrayList<SelectTerminalModel> myDataset, SelectTerminalActivity selectTerminalActivity) {
        mDataset = myDataset;
        this.context = selectTerminalActivity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_select_terminal, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        selectTerminal = mDataset.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (position % 2 == 0) {
            holder.rl_content_select_terminal.setBackgroundColor(Color.parseColor("#25659b"));
            holder.tv_terminal.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_icon_flight.setColorFilter(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.rl_content_select_terminal.setBackgroundColor(Color.parseColor("#141E30"));
            holder.tv_terminal.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_icon_flight.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }

        // A row whose getTerminalName returns "2" reads "Terminal 2".
        holder.tv_terminal.setText("Terminal " + selectTerminal.getTerminalName());
        holder.rl_content_select_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position at tap time; NO_POSITION (-1) while a layout change is pending.
                int tapped = holder.getAdapterPosition();
                if (tapped == RecyclerView.NO_POSITION) return;
                ToastHelper.showToast(v.getContext(),mDataset.get(tapped).getTerminalID());
                Intent intent = new Intent(context, FlightNumActivity.class);
                // sending data to new activity
                intent.putExtra("user_id", mDataset.get(tapped).getUserid().toString());
                intent.putExtra("code", mDataset.get(tapped).getCode().toString());
                intent.putExtra("terminal", mDataset.get(tapped).getTerminalName().toString());
                context.startActivity(intent);
            }
        });


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the row's three views once per inflated layout so binding does not call findViewById
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_terminal;
        RelativeLayout rl_content_select_terminal;
        ImageView iv_icon_flight;

        public ViewHolder(View v) {
            super(v);

            tv_terminal = (TextView) v.findViewById(R.id.tv_terminal);
            rl_content_select_terminal = (RelativeLayout) v.findViewById(R.id.rl_content_select_terminal);
            iv_icon_flight = (ImageView) v.findViewById(R.id.iv_icon_flight);
        }
    }
}
