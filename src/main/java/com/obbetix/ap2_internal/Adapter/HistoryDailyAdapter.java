/*
 * Shows a history of activityList entries, each as a row with a date block, title, time range,
 * location and description. getView inflates history_daily_list_layout for each position and fills
 * it from the item there. The month text comes from GeneralClass.date_format_getmonth. The day and
 * the times are cut straight out of the start and end strings by character index.
 */
package com.obbetix.ap2_internal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetix.ap2_internal.GeneralClass;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.list.activityList;

import java.util.ArrayList;

public class HistoryDailyAdapter extends BaseAdapter {

    private Context context;
    private final ArrayList<activityList> _list;
    private String user_detail = "";
    private String user_id = "";

    public HistoryDailyAdapter(Context context, ArrayList<activityList> list) {
        //constructor untuk memasukkan nilai sebelum formatting
        this.context = context;
        this._list = list;
    }

    @Override
    public int getCount() {
        return _list.size(); //jumlah data
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches below do the same work on a freshly inflated row. A change must go into
        // both.
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //membuat list view
        if (convertView==null){

            // The day is taken from characters 8–9 of getStart(), and the hours from characters
            // 11–15 of getStart() and getEnd(), as in a yyyy-MM-dd HH:mm:ss layout. A string
            // shorter than 16 characters throws StringIndexOutOfBoundsException.
            grid = new View(context);
            grid = inflater.inflate(R.layout.history_daily_list_layout, null);

            // The date block shows only when the type is exactly "1". INVISIBLE, not GONE, keeps
            // its space, so titles line up in rows with and without a date. A null type throws
            // NullPointerException.
            final LinearLayout dt = (LinearLayout) grid.findViewById(R.id.date);
            if(_list.get(position).getType().equals("1")){
                dt.setVisibility(View.VISIBLE);
            }
            else{
                dt.setVisibility(View.INVISIBLE);
            }

            ((TextView) grid.findViewById(R.id.month)).setText(GeneralClass.date_format_getmonth(_list.get(position).getStart()));
            ((TextView) grid.findViewById(R.id.day)).setText(_list.get(position).getStart().substring(8,10));
            ((TextView) grid.findViewById(R.id.title)).setText(_list.get(position).getTitle());
            ((TextView) grid.findViewById(R.id.hour)).setText(_list.get(position).getStart().substring(11,16)+" - " + _list.get(position).getEnd().substring(11,16));
            ((TextView) grid.findViewById(R.id.location)).setText(_list.get(position).getLocation());
            ((TextView) grid.findViewById(R.id.description)).setText(_list.get(position).getDescription());

        }
        else{

            grid = new View(context);
            grid = inflater.inflate(R.layout.history_daily_list_layout, null);

            final LinearLayout dt = (LinearLayout) grid.findViewById(R.id.date);
            if(_list.get(position).getType().equals("1")){
                dt.setVisibility(View.VISIBLE);
            }
            else{
                dt.setVisibility(View.INVISIBLE);
            }

            ((TextView) grid.findViewById(R.id.month)).setText(GeneralClass.date_format_getmonth(_list.get(position).getStart()));
            ((TextView) grid.findViewById(R.id.day)).setText(_list.get(position).getStart().substring(8,10));
            ((TextView) grid.findViewById(R.id.title)).setText(_list.get(position).getTitle());
            ((TextView) grid.findViewById(R.id.hour)).setText(_list.get(position).getStart().substring(11,16)+" - " + _list.get(position).getEnd().substring(11,16));
            ((TextView) grid.findViewById(R.id.location)).setText(_list.get(position).getLocation());
            ((TextView) grid.findViewById(R.id.description)).setText(_list.get(position).getDescription());
        }
        return grid;
    }
}
