/*
 * Lists DocList titles and supports fast scrolling by letter through SectionIndexer. getSections
 * turns each character of FastSearchListView.ALPHABET into a one-character label.
 * getPositionForSection scans the list from the top for the first title that starts with a chosen
 * label. Because the scan returns the first match, a letter lands at the start of a block only if
 * the caller keeps the list sorted by title.
 */
package com.obbetix.ap2_internal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.Util.FastSearchListView;
import com.obbetix.ap2_internal.list.DocList;

import java.util.ArrayList;

public class DocListAdapter extends BaseAdapter implements SectionIndexer{

    private Context context;
    private final ArrayList<DocList> _list;
    private String user_detail = "";
    private String user_id = "";

    public DocListAdapter(Context context, ArrayList<DocList> list) {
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
        // Both branches inflate a new doc_list_layout row and set only its title, so convertView
        // is never reused.
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //membuat list view
        if (convertView==null){

            grid = new View(context);
            grid = inflater.inflate(R.layout.doc_list_layout, null);

            ((TextView) grid.findViewById(R.id.content)).setText(_list.get(position).getdocumentTitle());

        }
        else{

            grid = new View(context);
            grid = inflater.inflate(R.layout.doc_list_layout, null);

            ((TextView) grid.findViewById(R.id.content)).setText(_list.get(position).getdocumentTitle());

        }
        return grid;
    }

    // required for section indexer interface overloading
    @Override
    public Object[] getSections() {
        // The array is rebuilt on every call, including each call from getPositionForSection, and
        // section i is always ALPHABET[i].
        String[] sections = new String[FastSearchListView.ALPHABET.length];
        for(int i=0; i<FastSearchListView.ALPHABET.length; i++)
            sections[i] = String.valueOf(FastSearchListView.ALPHABET[i]);
        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section)
    {
        // The first row whose title starts with the section's letter, or -1 where none does (a
        // touch above or below the letters is no section).
        Object[] sections = getSections();
        // The range check on section sits in the loop condition, so an out-of-range index ends the
        // loop at once. Only the title is upper-cased, using the default locale, so labels must be
        // upper-case to match. For example, with titles ["apple","Bank"] and a label "A", "APPLE"
        // matches at i=0. A null title throws NullPointerException.
        for (int i = 0; section >= 0 && section < sections.length && i < getCount(); i++)
            if (_list.get(i).getdocumentTitle().toUpperCase().startsWith(sections[section].toString()))
                return i;
        // -1 is also returned when no title starts with that letter.
        return -1;
    }
}
