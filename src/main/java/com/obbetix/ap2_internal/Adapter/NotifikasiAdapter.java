/*
 * Shows notifications as rows of title, content and date, taken in list order from NotifikasiList
 * items. getView inflates notifikasi_list_layout for each position. Items whose type is exactly
 * "draft" get the flag_draft image, while other rows keep whatever image the layout gives the flag
 * view.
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
import com.obbetix.ap2_internal.list.NotifikasiList;

import java.util.ArrayList;

public class NotifikasiAdapter extends BaseAdapter {

    private Context context;
    private final ArrayList<NotifikasiList> _list;
    private String user_detail = "";
    private String user_id = "";

    public NotifikasiAdapter(Context context, ArrayList<NotifikasiList> list) {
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
        // Both branches inflate a new row and fill it the same way, so every call returns a new
        // row.
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //membuat list view
        if (convertView==null){

            grid = new View(context);
            grid = inflater.inflate(R.layout.notifikasi_list_layout, null);

            ((TextView) grid.findViewById(R.id.content)).setText(_list.get(position).getContent());
            ((TextView) grid.findViewById(R.id.title)).setText(_list.get(position).getName());
            ((TextView) grid.findViewById(R.id.date)).setText(_list.get(position).getDate());
            // The comparison is case-sensitive, and a null type throws NullPointerException. No
            // else branch resets the flag image. That holds only because every row is freshly
            // inflated, so a row never carries a draft flag over from another item.
            if(_list.get(position).getType().equals("draft")){
                ((ImageView) grid.findViewById(R.id.flag)).setImageDrawable(context.getResources().getDrawable(R.drawable.flag_draft));
            }

        }
        else{

            grid = new View(context);
            grid = inflater.inflate(R.layout.notifikasi_list_layout, null);

            ((TextView) grid.findViewById(R.id.content)).setText(_list.get(position).getContent());
            ((TextView) grid.findViewById(R.id.title)).setText(_list.get(position).getName());
            ((TextView) grid.findViewById(R.id.date)).setText(_list.get(position).getDate());
            if(_list.get(position).getType().equals("draft")){
                ((ImageView) grid.findViewById(R.id.flag)).setImageDrawable(context.getResources().getDrawable(R.drawable.flag_draft));
            }
        }
        return grid;
    }
}
