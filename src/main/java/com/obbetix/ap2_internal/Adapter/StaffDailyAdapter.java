/*
 * Lists staff activities from activityList items. Each row has a round profile photo, name, title,
 * time range, location and description, plus a detail section that plus and minus icons expand and
 * collapse. getView inflates staff_daily_list_layout afresh for every position and wires the
 * toggles to that row's own views. It then starts an asynchronous Picasso photo load keyed on the
 * item's getNip() value and copies the text fields in. The expanded state lives only in the row's
 * views, so a rebuilt row returns to the layout's default state.
 */
package com.obbetix.ap2_internal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.list.activityList;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StaffDailyAdapter extends BaseAdapter {

    private Context context;
    private final ArrayList<activityList> _list;
    private String user_detail = "";
    private String user_id = "";

    public StaffDailyAdapter(Context context, ArrayList<activityList> list) {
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
        View grid;
        // Position indexes _list directly and must lie in 0..size-1. The hour text takes
        // characters 11–15 of getStart() and getEnd(), such as HH:mm in a yyyy-MM-dd HH:mm:ss
        // string. Shorter strings throw StringIndexOutOfBoundsException.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //membuat list view
        if (convertView==null){

            // The blank View is replaced by the inflated layout on the next line. The null parent
            // means the root's layout_ attributes are not taken from the list.
            grid = new View(context);
            grid = inflater.inflate(R.layout.staff_daily_list_layout, null);

            // These views are held as finals so the click listeners below can change this row's
            // views and no other row's.
            final LinearLayout detail = (LinearLayout) grid.findViewById(R.id.detail);
            final ImageView plus = (ImageView) grid.findViewById(R.id.plus);
            final ImageView minus = (ImageView) grid.findViewById(R.id.minus);

            // Plus and minus undo each other. Plus shows the detail and swaps in minus, and minus
            // reverses both steps, so the row alternates between its two states.
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail.setVisibility(View.VISIBLE); // membuat tampil detail
                    plus.setVisibility(View.GONE); // memunculkan tombol minus dan menghilangkan tombol plus
                    minus.setVisibility(View.VISIBLE);
                }
            });

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail.setVisibility(View.GONE); // menghilangkan detail
                    plus.setVisibility(View.VISIBLE); // memunculkan tombol plus sama menghilangkan tombol minus
                    minus.setVisibility(View.GONE);
                }
            });

            CircleImageView photo = (CircleImageView) grid.findViewById(R.id.profile);
            // Picasso.with returns a shared instance, so the logging and indicator settings below
            // apply to every load through it, not only this row.
            Picasso picasso = Picasso.with(this.context);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            // The URL is the fixed photo path, then the getNip() value, then ".JPG", and must
            // match the server's file name exactly. The placeholder shows until the asynchronous
            // load completes.
            picasso.load("https://hr-portal.example/sys-image/photo/"+_list.get(position).getNip()+".JPG").placeholder(R.drawable.default_profile).into(photo);

            ((TextView) grid.findViewById(R.id.name)).setText(_list.get(position).getName());
            ((TextView) grid.findViewById(R.id.title)).setText(_list.get(position).getTitle());
            ((TextView) grid.findViewById(R.id.hour)).setText(_list.get(position).getStart().substring(11,16)+" - " + _list.get(position).getEnd().substring(11,16));
            ((TextView) grid.findViewById(R.id.location)).setText(_list.get(position).getLocation());
            ((TextView) grid.findViewById(R.id.description)).setText(_list.get(position).getDescription());

        }
        else{

            // This branch is a step-for-step copy of the one above. Keep the two in step, or rows
            // will differ depending on whether the ListView passed in a recycled view.
            grid = new View(context);
            grid = inflater.inflate(R.layout.staff_daily_list_layout, null);

            final LinearLayout detail = (LinearLayout) grid.findViewById(R.id.detail);
            final ImageView plus = (ImageView) grid.findViewById(R.id.plus);
            final ImageView minus = (ImageView) grid.findViewById(R.id.minus);

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail.setVisibility(View.VISIBLE); // membuat tampil detail
                    plus.setVisibility(View.GONE); // memunculkan tombol minus dan menghilangkan tombol plus
                    minus.setVisibility(View.VISIBLE);
                }
            });

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail.setVisibility(View.GONE); // menghilangkan detail
                    plus.setVisibility(View.VISIBLE); // memunculkan tombol plus sama menghilangkan tombol minus
                    minus.setVisibility(View.GONE);
                }
            });

            CircleImageView photo = (CircleImageView) grid.findViewById(R.id.profile);
            Picasso picasso = Picasso.with(this.context);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            picasso.load("https://hr-portal.example/sys-image/photo/"+_list.get(position).getNip()+".JPG").placeholder(R.drawable.default_profile).into(photo);

            ((TextView) grid.findViewById(R.id.name)).setText(_list.get(position).getName());
            ((TextView) grid.findViewById(R.id.title)).setText(_list.get(position).getTitle());
            ((TextView) grid.findViewById(R.id.hour)).setText(_list.get(position).getStart().substring(11,16)+" - " + _list.get(position).getEnd().substring(11,16));
            ((TextView) grid.findViewById(R.id.location)).setText(_list.get(position).getLocation());
            ((TextView) grid.findViewById(R.id.description)).setText(_list.get(position).getDescription());
        }
        return grid;
    }
}
