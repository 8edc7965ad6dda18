/*
 * Main screen: shows the selected server's name and one button whose label and action follow
 * MainActivity's isConnectedVpn. A tap hands the request to Connect. MainActivity calls update
 * after a connect or a user disconnect, and update rereads the country and the flag each time.
 */
package ralletro.light.proxy.vpn.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ralletro.light.proxy.vpn.Connection.Connect;
import ralletro.light.proxy.vpn.Country;
import ralletro.light.proxy.vpn.MainActivity;
import ralletro.light.proxy.vpn.R;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * The selected server and one button that connects to it or disconnects.
 */
public class FragmentMain extends Fragment {

    /**
     * Set in onCreateView and replaced with each new view, so update needs onCreateView to have
     * run first.
     */
    public TextView serverName;
    public Button connectButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Puts the app title back when returning from a menu screen, since those screens show
        // their own titles.
        MainActivity.getInstance().setTitle(R.string.app_name);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        serverName = view.findViewById(R.id.server_name);
        connectButton = view.findViewById(R.id.connect_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made from the flag at tap time, not from the button label, though
                // the two match after each update.
                if (MainActivity.getInstance().isConnectedVpn) new Connect().disconnectVpn();
                else new Connect().connectVpn();
            }
        });
        // Fills the new views at once, because the activity's redraw only reaches a fragment that
        // already has a view.
        update();
        return view;
    }

    public void update() {
        Country country = StrongSwanApplication.getCurrentCountry();
        // A null country shows an empty name instead of throwing.
        serverName.setText(country == null ? "" : country.getName());
        connectButton.setText(MainActivity.getInstance().isConnectedVpn ? R.string.disconnect : R.string.connect);
    }
}
