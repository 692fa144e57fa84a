/*
 * Feeds a ListView with attendance rows, one for each absensiList item in a list that the caller
 * owns. getCount reports the list size. getView inflates absensi_list_layout and copies six text
 * values from the item at that position into it. Each row has a detail section that the plus and
 * minus icons expand and collapse. That expanded or collapsed state lives only in the row's own
 * views, so it is lost whenever the row is built again.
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
import com.obbetix.ap2_internal.list.absensiList;

import java.util.ArrayList;

public class AbsensiListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference and not copied, so any later change to it is seen on
     * the next getCount or getView call.
     */
    private final ArrayList<absensiList> _list;
    private String user_detail = "";
    private String user_id = "";

    public AbsensiListAdapter(Context context, ArrayList<absensiList> list) {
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
        // Position indexes _list directly, so it must lie in 0..size-1. Otherwise _list.get throws
        // IndexOutOfBoundsException.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //membuat list view
        if (convertView==null){

            // The blank View is replaced at once by the inflated layout. Inflating with a null
            // parent means the root's layout_ attributes are not applied from the list.
            grid = new View(context);
            grid = inflater.inflate(R.layout.absensi_list_layout, null);

            // These three are captured as finals so the listeners below can reach them. Each
            // listener changes views of this one row only.
            final LinearLayout detail = (LinearLayout) grid.findViewById(R.id.detail);
            final ImageView plus = (ImageView) grid.findViewById(R.id.plus);
            final ImageView minus = (ImageView) grid.findViewById(R.id.minus);

            // Plus and minus undo each other, so a row alternates between collapsed and expanded.
            // Its starting state is whatever the layout declares.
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

            ((TextView) grid.findViewById(R.id.jam_masuk)).setText(_list.get(position).getJamMasuk());
            ((TextView) grid.findViewById(R.id.jam_keluar)).setText(_list.get(position).getJamKeluar());
            ((TextView) grid.findViewById(R.id.tgl)).setText(_list.get(position).getTgl());
            ((TextView) grid.findViewById(R.id.total_jam)).setText(_list.get(position).getTotalJam());
            ((TextView) grid.findViewById(R.id.notes)).setText(_list.get(position).getNotes());
            ((TextView) grid.findViewById(R.id.kode)).setText(_list.get(position).getKodeJadwal());
        }

        else{

            // This branch repeats the one above step for step, and neither reuses convertView. A
            // change to the row must therefore be made in both branches, or rows will differ
            // depending on whether the ListView passed in a recycled view.
            grid = new View(context);
            grid = inflater.inflate(R.layout.absensi_list_layout, null);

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

            ((TextView) grid.findViewById(R.id.jam_masuk)).setText(_list.get(position).getJamMasuk());
            ((TextView) grid.findViewById(R.id.jam_keluar)).setText(_list.get(position).getJamKeluar());
            ((TextView) grid.findViewById(R.id.tgl)).setText(_list.get(position).getTgl());
            ((TextView) grid.findViewById(R.id.total_jam)).setText(_list.get(position).getTotalJam());
            ((TextView) grid.findViewById(R.id.notes)).setText(_list.get(position).getNotes());
            ((TextView) grid.findViewById(R.id.kode)).setText(_list.get(position).getKodeJadwal());
        }
        return grid;
    }
}
