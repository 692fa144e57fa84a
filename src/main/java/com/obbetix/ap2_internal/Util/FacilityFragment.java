/*
 * Fragment that inflates a facility list layout and sets its heading text from the "data"
 * argument: "fasilitas" picks one string resource, and any other value picks the tenant one. The
 * inflated view is kept in a field and returned to the host.
 */
package com.obbetix.ap2_internal.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obbetix.ap2_internal.R;

public class FacilityFragment extends Fragment {

    String topik = "";
    String topik_id = "";
    String filter;
    int offset = 10;
    boolean flag_loading = false;

    private ViewPager viewPager;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // This inflates with a null root, so the root's layout attributes are not resolved against
        // the container. getArguments() must be set and hold a non-null "data" string, or the
        // check below throws.
        view = inflater.inflate(R.layout.fragment_facility_list, null);

        // The "data" argument tells the Tenant tab from the Fasilitas tab.
        if (getArguments().getString("data").equals("fasilitas")) {
            ((TextView) view.findViewById(R.id.facility_list)).setText(R.string.facility_list_fasilitas);
        } else {
            ((TextView) view.findViewById(R.id.facility_list)).setText(R.string.facility_list_tenant);
        }


        Log.i("fragment_called", "ok");
        return view;
    }
}
