/*
 * Lists the servers for the selected connection type and connects to the one tapped. The list
 * comes from StrongSwanApplication's A or B list, depending on the ConnType flags. A tap stores
 * the country as current, calls Connect.connectVpn and swaps the main frame to FragmentMain tagged
 * "Main". Pulling to refresh asks StrongSwanApplication to update its lists, then rebuilds the
 * adapter and its click listener the same way, using a fade transition on the swap.
 */
package ralletro.light.proxy.vpn.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ralletro.light.proxy.vpn.AdapterCountryList;
import ralletro.light.proxy.vpn.Connection.Connect;
import ralletro.light.proxy.vpn.Country;
import ralletro.light.proxy.vpn.MainActivity;
import ralletro.light.proxy.vpn.R;

import org.strongswan.android.logic.StrongSwanApplication;

public class FragmentCountry extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public AdapterCountryList mAdapter;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.getInstance().setTitle(R.string.menu_servers);
        View view = inflater.inflate(R.layout.fragment_country, container, false);
        initComponent(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initComponent(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // List B is the fallback when neither flag is set. When both are set, B is chosen because
        // its check runs last.
        mAdapter = new AdapterCountryList(getContext(), StrongSwanApplication.getListB());
        if (StrongSwanApplication.ConnType.getBoolean("type_a", false))
            mAdapter = new AdapterCountryList(getContext(), StrongSwanApplication.getListA());
        if (StrongSwanApplication.ConnType.getBoolean("type_b", false))
            mAdapter = new AdapterCountryList(getContext(), StrongSwanApplication.getListB());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterCountryList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Country obj, int pos) {
                StrongSwanApplication.setCurrentCountry(obj);
                new Connect().connectVpn();
                // The fragment manager is null once the fragment is no longer attached, and in
                // that case only the connect step happens.
                if (getFragmentManager() != null)
                    getFragmentManager().beginTransaction().replace(R.id.mainFrame, new FragmentMain(), "Main").commit();
            }
        });

        mSwipeRefreshLayout = v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        StrongSwanApplication.UpdateList();
        // If neither flag is set, no new adapter is built. The existing adapter and its current
        // list are kept, but it still gets the new listener below.
        if (StrongSwanApplication.ConnType.getBoolean("type_a", false))
            mAdapter = new AdapterCountryList(getContext(), StrongSwanApplication.getListA());
        if (StrongSwanApplication.ConnType.getBoolean("type_b", false))
            mAdapter = new AdapterCountryList(getContext(), StrongSwanApplication.getListB());
        // A newly built adapter starts without a listener, so the click handling is attached again
        // before the adapter is set on the RecyclerView.
        mAdapter.setOnItemClickListener(new AdapterCountryList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Country obj, int pos) {
                StrongSwanApplication.setCurrentCountry(obj);
                new Connect().connectVpn();
                if (getFragmentManager() != null) {
                    FragmentTransaction fTrans = getFragmentManager().beginTransaction();
                    fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fTrans.replace(R.id.mainFrame, new FragmentMain(), "Main").commit();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
