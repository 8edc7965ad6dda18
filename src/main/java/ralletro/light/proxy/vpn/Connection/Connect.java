/*
 * Routes connect, disconnect and reconnect requests to the MainActivity instance, choosing its A
 * or B routine from the current type held by StrongSwanApplication. Connecting and reconnecting
 * both need a current country first. Without one, they ask StrongSwanApplication to update its
 * list, show the servers-list error toast and stop. After a connect or disconnect call,
 * ConnectionStatus is checked, and a connection-status toast appears when the device reports no
 * active network. A type other than "A" or "B" reaches no MainActivity routine at all.
 */
package ralletro.light.proxy.vpn.Connection;

import android.widget.Toast;

import ralletro.light.proxy.vpn.MainActivity;
import ralletro.light.proxy.vpn.R;

import org.strongswan.android.logic.StrongSwanApplication;

public class Connect {
    public void connectVpn() {
        // With no country there is nothing to pass to connectA or connectB, so the list update is
        // requested and the method returns before the type is read.
        if (StrongSwanApplication.getCurrentCountry() == null) {
            StrongSwanApplication.UpdateList();
            Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_servers_list), Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrongSwanApplication.getCurrentType().equals("A")) {
            MainActivity.getInstance().connectA(StrongSwanApplication.getCurrentCountry());
        }
        if (StrongSwanApplication.getCurrentType().equals("B")) {
            MainActivity.getInstance().connectB(StrongSwanApplication.getCurrentCountry());
        }
        // This checks device-level network state, not the tunnel: the toast shows whenever no
        // network is active or connecting.
        if (!ConnectionStatus.isConnected(StrongSwanApplication.getContext())){
            Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_connection_status), Toast.LENGTH_SHORT).show();
        }
    }
    public void disconnectVpn(){
        if (StrongSwanApplication.getCurrentType().equals("A")){
            // The true argument is passed here, while FragmentConnection passes false when it
            // switches types.
            MainActivity.getInstance().disconnectA(true);
        }
        if (StrongSwanApplication.getCurrentType().equals("B")){
            MainActivity.getInstance().disconnectB(true);
        }
        if (!ConnectionStatus.isConnected(StrongSwanApplication.getContext())){
            Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_connection_status), Toast.LENGTH_SHORT).show();
        }
    }
    public void reconnectVpn() {
        if (StrongSwanApplication.getCurrentCountry() == null) {
            StrongSwanApplication.UpdateList();
            Toast.makeText(StrongSwanApplication.getContext(), StrongSwanApplication.getContext().getString(R.string.error_servers_list), Toast.LENGTH_SHORT).show();
            return;
        }
        if (StrongSwanApplication.getCurrentType().equals("A")) {
            MainActivity.getInstance().reconnectA();
        }
        if (StrongSwanApplication.getCurrentType().equals("B")) {
            MainActivity.getInstance().reconnectB();
        }
    }
}
