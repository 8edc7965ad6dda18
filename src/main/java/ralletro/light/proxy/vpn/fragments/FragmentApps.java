/*
 * Shows the installed apps in a list next to a checkbox that sets whether all apps are routed, and
 * stores which apps are selected. The checkbox writes the "all" flag to RoutePrefs. While that
 * flag is set, the list is dimmed to half opacity and taps are ignored. Otherwise a tap toggles
 * the app's package entry in AppsPrefs and its row background. Any such change sets changed, and
 * onDestroy uses that flag to reconnect a running VPN through Connect.
 */
package ralletro.light.proxy.vpn.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ralletro.light.proxy.vpn.AdapterAppsList;
import ralletro.light.proxy.vpn.AppList;
import ralletro.light.proxy.vpn.Connection.Connect;
import ralletro.light.proxy.vpn.MainActivity;
import ralletro.light.proxy.vpn.R;

import com.google.android.material.snackbar.Snackbar;

import org.strongswan.android.logic.StrongSwanApplication;

public class FragmentApps extends Fragment {

    public RecyclerView recyclerView;
    public AdapterAppsList mAdapter;
    /**
     * Set to false in initComponent and to true on any checkbox toggle or app tap; read in
     * onDestroy.
     */
    public Boolean changed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.getInstance().setTitle(R.string.menu_apps);
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        initComponent(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Reconnects only if something changed while this screen was open and MainActivity reports
        // the VPN as connected; changes made while disconnected trigger nothing here.
        if (changed && MainActivity.getInstance().isConnectedVpn) new Connect().reconnectVpn();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initComponent(View v) {
        changed = false;
        final CheckBox cb = v.findViewById(R.id.route_enabled);
        // Defaults to true, so with no saved value every app is treated as routed and the list
        // starts locked.
        boolean routeall = StrongSwanApplication.RoutePrefs.getBoolean("all", true);
        recyclerView = v.findViewById(R.id.recyclerViewApps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // adapter
        mAdapter = new AdapterAppsList(getContext(), AppList.getInstalledApps());
        recyclerView.setAdapter(mAdapter);

        if(routeall){
            // This runs before the listener is attached below, so restoring the saved state does
            // not mark changed.
            cb.setChecked(true);
            recyclerView.setAlpha(0.5f);
            makeNotClickable();
        }else {
            makeClickable();
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                changed = true;
                if (cb.isChecked()){
                    Log.d("ROUTE", "TRUE");
                    StrongSwanApplication.RoutePrefs.edit().putBoolean("all", true).apply();
                    recyclerView.setAlpha(0.5f);
                    makeNotClickable();
                }else {
                    Log.d("ROUTE", "FALSE");
                    StrongSwanApplication.RoutePrefs.edit().putBoolean("all", false).apply();
                    recyclerView.setAlpha(1.0f);
                    makeClickable();
                }

            }
        });
    }
    private void makeClickable(){
        mAdapter.setOnItemClickListener(new AdapterAppsList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AppList obj, int pos) {
                changed = true;
                Snackbar.make(view, obj.getName(), Snackbar.LENGTH_SHORT).show();
                LinearLayout lytParent = view.findViewById(R.id.lyt_parent);
                // An app with no entry reads as false, so the first tap stores true and highlights
                // its row, and a second tap stores false and clears the background.
                if (StrongSwanApplication.AppsPrefs.getBoolean(obj.getPkg(), false)){
                    StrongSwanApplication.AppsPrefs.edit().putBoolean(obj.getPkg(), false).apply();
                    lytParent.setBackgroundResource(0);

                }else{
                    StrongSwanApplication.AppsPrefs.edit().putBoolean(obj.getPkg(), true).apply();
                    lytParent.setBackgroundColor(getResources().getColor(R.color.enable_app));
                }
            }
        });
        recyclerView.setClickable(true);
    }

    private void makeNotClickable(){
        // A no-op listener replaces the toggling one, so taps while all apps are routed change
        // neither AppsPrefs nor changed.
        mAdapter.setOnItemClickListener(new AdapterAppsList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AppList obj, int pos) {
            }
        });
        recyclerView.setClickable(false);
    }
}
