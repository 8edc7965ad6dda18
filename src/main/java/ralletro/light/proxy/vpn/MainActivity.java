/*
 * Host activity that swaps one screen at a time into mainFrame from the options menu, and holds
 * two engine bindings, one for each connection type. onCreate binds only one of them. Connect and
 * disconnect calls go to the engine of the named type and pass it a server host and the package
 * names to route. Afterwards they copy the result into isConnectedVpn and redraw the main screen
 * if it is showing. Other classes reach the activity through the static instance set in onCreate.
 */
package ralletro.light.proxy.vpn;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ralletro.light.proxy.vpn.engine.EngineService;
import ralletro.light.proxy.vpn.fragments.FragmentApps;
import ralletro.light.proxy.vpn.fragments.FragmentConnection;
import ralletro.light.proxy.vpn.fragments.FragmentCountry;
import ralletro.light.proxy.vpn.fragments.FragmentHelp;
import ralletro.light.proxy.vpn.fragments.FragmentMain;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * Hosts the screens in mainFrame and binds the engine of the current type, one binding a type.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in each onCreate, so it points at the newest activity, and nothing here clears it.
     */
    private static MainActivity instance;
    /**
     * Set from the engine after a connect and cleared by a disconnect. FragmentMain reads it to
     * choose the button label and action.
     */
    public boolean isConnectedVpn;
    /**
     * Separate connection objects, so unbinding one type leaves the other type's binding and
     * engine as they are.
     */
    private final EngineConnection connectionA = new EngineConnection(), connectionB = new EngineConnection();

    /** One binding of the engine service; engine is null while unbound. */
    private static class EngineConnection implements ServiceConnection {
        EngineService.Engine engine;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder arrives after bindService returns, so a connect call made before this
            // runs finds engine null.
            engine = (EngineService.Engine) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            engine = null;
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After recreation, the fragment manager restores the screen that
        // was shown.
        if (savedInstanceState == null) show(new FragmentMain(), "Main");
        // The application's onCreate has already set the type by the time this runs.
        if (StrongSwanApplication.getCurrentType().equals("A")) bindServiceA();
        else bindServiceB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any id not listed maps to null and goes to the default handling.
        Fragment screen = id == R.id.menu_servers ? new FragmentCountry()
                : id == R.id.menu_connection ? new FragmentConnection()
                : id == R.id.menu_apps ? new FragmentApps()
                : id == R.id.menu_help ? new FragmentHelp() : null;
        if (screen == null) return super.onOptionsItemSelected(item);
        show(screen, null);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back from the main screen leaves as usual. From any other screen it shows a new main
        // screen, because show keeps no back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof FragmentMain) super.onBackPressed();
        else show(new FragmentMain(), "Main");
    }

    /** Replaces the screen, with no back stack, so that the one left is destroyed. */
    private void show(Fragment fragment, String tag) {
        // commit is asynchronous, which is why the tests idle the main looper before checking
        // which screen is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, fragment, tag).commit();
    }

    public void bindServiceA() {
        bindService(new Intent(this, EngineService.class), connectionA, BIND_AUTO_CREATE);
    }

    public void bindServiceB() {
        bindService(new Intent(this, EngineService.class), connectionB, BIND_AUTO_CREATE);
    }

    public void unbindServiceA() {
        // onServiceDisconnected does not run when the client unbinds, so the old binder would
        // otherwise stay. unbindService throws IllegalArgumentException for a connection that is
        // not bound.
        unbindService(connectionA);
        connectionA.engine = null;
    }

    public void unbindServiceB() {
        unbindService(connectionB);
        connectionB.engine = null;
    }

    public void connectA(Country country) {
        connect(connectionA.engine, "A", country);
    }

    public void connectB(Country country) {
        connect(connectionB.engine, "B", country);
    }

    public void disconnectA(boolean byUser) {
        disconnect(connectionA.engine, byUser);
    }

    public void disconnectB(boolean byUser) {
        disconnect(connectionB.engine, byUser);
    }

    public void reconnectA() {
        // byUser false skips a redraw here, so only connect redraws. The server is read after the
        // disconnect, so a selection changed since the last connect is the one used.
        disconnectA(false);
        connectA(StrongSwanApplication.getCurrentCountry());
    }

    public void reconnectB() {
        disconnectB(false);
        connectB(StrongSwanApplication.getCurrentCountry());
    }

    private void connect(EngineService.Engine engine, String type, Country country) {
        // The routed list is rebuilt on every connect, so preference changes take effect on the
        // next connect or reconnect. A null engine or country throws here.
        engine.connect(type, country.getHost(), routedApps());
        // Takes the state reported by the engine rather than assuming the connect worked.
        isConnectedVpn = engine.isConnected();
        refreshMain();
    }

    /** byUser is false on a type switch, which shows nothing. */
    private void disconnect(EngineService.Engine engine, boolean byUser) {
        engine.disconnect();
        isConnectedVpn = false;
        if (byUser) refreshMain();
    }

    /** Every installed app while RoutePrefs "all" is on (a missing key counts as on), else the chosen ones. */
    private List<String> routedApps() {
        // For example, with "all" false and only package X stored as true in AppsPrefs, the result
        // is [X]. With "all" true, the stored choices are ignored and every package is listed.
        boolean all = StrongSwanApplication.RoutePrefs.getBoolean("all", true);
        List<String> apps = new ArrayList<>();
        for (AppList app : AppList.getInstalledApps()) {
            if (all || StrongSwanApplication.AppsPrefs.getBoolean(app.getPkg(), false)) apps.add(app.getPkg());
        }
        return apps;
    }

    private void refreshMain() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        // getView is null before the view is created or after it is destroyed, and then update's
        // view fields would be null or stale.
        if (shown instanceof FragmentMain && shown.getView() != null) ((FragmentMain) shown).update();
    }
}
