package com.obbetix.ap2_internal.SmartBaggage.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.SmartBaggage.Helper.CheckVersionCode;
import com.obbetix.ap2_internal.SmartBaggage.Model.AirportModel;
import com.obbetix.ap2_internal.SmartBaggage.SelectAirportActivity;

import java.util.ArrayList;

/**
 * Binds AirportModel rows to adapter_airportlist views; rows alternate between flighthist and
 * colorPrimary backgrounds.
 */
public class AdapterSelectAirport extends RecyclerView.Adapter<AdapterSelectAirport.ViewHolder> {
    private ArrayList<AirportModel> mDataset;
    Context context;
    /**
     * Taps are routed to this activity, so the adapter works only inside SelectAirportActivity.
     */
    SelectAirportActivity selectAirportActivity;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView zoneName;
        protected RelativeLayout layout;

        private void initView(View v) {
            zoneName = (TextView) v.findViewById(R.id.zoneName);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
        }

        public ViewHolder(View v) {
            super(v);
            initView(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) while a layout change is pending; such a
                    // tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectAirportActivity.saveSelectedAriport(mDataset.get(getAdapterPosition()).getCode(), mDataset.get(getAdapterPosition()).getName(), mDataset.get(getAdapterPosition()).getImgUrl());
                }
            });
        }
    }

    public void add(int position, AirportModel item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(AirportModel item) {
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterSelectAirport(ArrayList<AirportModel> myDataset, Context ctx, Activity act) {
        this.mDataset = myDataset;
        this.context = ctx;
        // The cast throws ClassCastException if act is not a SelectAirportActivity; ctx is used
        // only for colours.
        this.selectAirportActivity = (SelectAirportActivity) act;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterSelectAirport.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_airportlist, parent, false);

        return new AdapterSelectAirport.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(AdapterSelectAirport.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final AirportModel airportModel = mDataset.get(position);
        holder.zoneName.setText(airportModel.getName());

        // Even positions (0, 2, 4…) use flighthist, odd ones colorPrimary; both branches set a
        // colour so recycled views never keep an old background.
        if( position % 2 == 0) {
            // Context.getColor exists from API 23 (M); older devices use the Resources variant.
            if (CheckVersionCode.allowUseFeatureInThisVersion(Build.VERSION_CODES.M)) {
                holder.layout.setBackgroundColor(context.getColor(R.color.flighthist));

            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor( R.color.flighthist));
            }
        } else {
            if (CheckVersionCode.allowUseFeatureInThisVersion(Build.VERSION_CODES.M)) holder.layout.setBackgroundColor(context.getColor(R.color.colorPrimary));
            else  holder.layout.setBackgroundColor(context.getResources().getColor( R.color.colorPrimary));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
