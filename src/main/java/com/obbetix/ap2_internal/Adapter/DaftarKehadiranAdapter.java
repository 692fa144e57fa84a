/*
 * Shows one row for each kehadiranList item, with its name, division text, a two-icon status
 * marker and a round profile photo loaded over the network. getView inflates
 * daftar_kehadiran_list_layout, fills it from the item at the given position and starts an
 * asynchronous Picasso load into the photo view. A default picture shows until that load
 * completes.
 */
package com.obbetix.ap2_internal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.list.kehadiranList;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DaftarKehadiranAdapter extends BaseAdapter {

    private Context context;
    private final ArrayList<kehadiranList> _list;
    private String user_detail = "";
    private String user_id = "";

    public DaftarKehadiranAdapter(Context context, ArrayList<kehadiranList> list) {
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
        // Both branches below build the row the same way from a fresh inflation, so every call
        // returns a new row.
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView==null){

            grid = new View(context);
            grid = inflater.inflate(R.layout.daftar_kehadiran_list_layout, null);

            //membuat list view
            ((TextView) grid.findViewById(R.id.name)).setText(_list.get(position).getName());
            ((TextView) grid.findViewById(R.id.division)).setText(_list.get(position).getDivisi());
            // Exactly one status icon is visible. status_1 shows when getStatus() is exactly "1",
            // and status_2 shows for any other value, including an empty one. INVISIBLE keeps the
            // hidden icon's space, so the row layout does not shift. A null status throws
            // NullPointerException at equals.
            final ImageView status_1 = (ImageView) grid.findViewById(R.id.status_1);
            final ImageView status_2 = (ImageView) grid.findViewById(R.id.status_2);
            if(_list.get(position).getStatus().equals("1")){
                status_1.setVisibility(View.VISIBLE);
                status_2.setVisibility(View.INVISIBLE);
            }
            else{
                status_1.setVisibility(View.INVISIBLE);
                status_2.setVisibility(View.VISIBLE);
            }
            CircleImageView photo = (CircleImageView) grid.findViewById(R.id.profile);
            // Picasso.with returns a shared instance, so the logging and indicator settings on the
            // next lines apply to every load made through it, not only this row.
            Picasso picasso = Picasso.with(this.context);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            // The URL is the fixed photo path, then the getNip() value, then ".JPG", so both must
            // match the server's file name exactly, case included. The load finishes after getView
            // has returned.
            picasso.load("https://hr-portal.example/sys-image/photo/"+_list.get(position).getNip()+".JPG").placeholder(R.drawable.default_profile).into(photo);

        }
        else{

            // This branch is identical to the one above, so any change must be made in both.
            grid = new View(context);
            grid = inflater.inflate(R.layout.daftar_kehadiran_list_layout, null);

            //membuat list view
            ((TextView) grid.findViewById(R.id.name)).setText(_list.get(position).getName());
            ((TextView) grid.findViewById(R.id.division)).setText(_list.get(position).getDivisi());
            final ImageView status_1 = (ImageView) grid.findViewById(R.id.status_1);
            final ImageView status_2 = (ImageView) grid.findViewById(R.id.status_2);
            if(_list.get(position).getStatus().equals("1")){
                status_1.setVisibility(View.VISIBLE);
                status_2.setVisibility(View.INVISIBLE);
            }
            else{
                status_1.setVisibility(View.INVISIBLE);
                status_2.setVisibility(View.VISIBLE);
            }
            CircleImageView photo = (CircleImageView) grid.findViewById(R.id.profile);
            Picasso picasso = Picasso.with(this.context);
            picasso.setLoggingEnabled(true);
            picasso.setIndicatorsEnabled(false);
            picasso.load("https://hr-portal.example/sys-image/photo/"+_list.get(position).getNip()+".JPG").placeholder(R.drawable.default_profile).into(photo);
        }
        return grid;
    }
}
