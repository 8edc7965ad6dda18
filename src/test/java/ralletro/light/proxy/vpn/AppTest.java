/*
 * Robolectric tests that drive the app through its screens and the Connect helper. They check the
 * engine binder's recorded type, host and apps, the fragment shown, titles, toasts and stored
 * preferences. Each test starts a new activity through AppStart.launch and keeps a reference to
 * the engine it was bound to. The helpers idle the main looper after menu clicks and back presses,
 * so the fragment replace has landed before anything is checked.
 */
package ralletro.light.proxy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.strongswan.android.logic.StrongSwanApplication.*;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralletro.light.proxy.vpn.Connection.Connect;
import ralletro.light.proxy.vpn.engine.EngineService;
import ralletro.light.proxy.vpn.fragments.FragmentApps;
import ralletro.light.proxy.vpn.fragments.FragmentConnection;
import ralletro.light.proxy.vpn.fragments.FragmentCountry;
import ralletro.light.proxy.vpn.fragments.FragmentHelp;
import ralletro.light.proxy.vpn.fragments.FragmentMain;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private EngineService.Engine engine;

    @Before
    public void start() {
        activity = AppStart.launch();
        engine = AppStart.engine;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    private void open(int menuItem) {
        // clickMenuItem goes through onOptionsItemSelected, like a real menu tap.
        shadowOf(activity).clickMenuItem(menuItem);
        AppStart.idle();
    }

    private void back() {
        activity.onBackPressed();
        AppStart.idle();
    }

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void startsOnTheMainScreenWithAServerOfTheCurrentType() {
        assertTrue(shown() instanceof FragmentMain);
        // B because no type_a is stored at the start, which matches the application's default.
        assertEquals("B", getCurrentType());
        assertTrue(getListB().contains(getCurrentCountry()));
        assertEquals(getCurrentCountry().getName(), ((TextView) activity.findViewById(R.id.server_name)).getText().toString());
        // Exactly one binding, since onCreate binds only the current type's engine.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void eachMenuItemOpensItsScreenAndBackReturnsToTheMainScreen() {
        int[] items = {R.id.menu_servers, R.id.menu_connection, R.id.menu_apps, R.id.menu_help};
        int[] titles = {R.string.menu_servers, R.string.menu_connection, R.string.menu_apps, R.string.menu_help};
        List<?> screens = Arrays.asList(FragmentCountry.class, FragmentConnection.class, FragmentApps.class, FragmentHelp.class);
        // Each round opens one screen and backs out. It expects that screen's class and title, and
        // then the main screen with the app title again.
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            assertEquals(screens.get(i), shown().getClass());
            assertEquals(text(titles[i]), activity.getTitle().toString());
            back();
            assertTrue(shown() instanceof FragmentMain);
            assertEquals(text(R.string.app_name), activity.getTitle().toString());
        }
        assertFalse(activity.isFinishing());
        // After the rounds the main screen is showing, so one more back must finish the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpShowsItsText() {
        open(R.id.menu_help);
        // The help screen's root view is itself the TextView.
        assertEquals(text(R.string.help_text), ((TextView) shown().getView()).getText().toString());
    }

    @Test
    public void theButtonConnectsToTheSelectedServerAndDisconnects() {
        Button button = activity.findViewById(R.id.connect_button);
        // Nothing is idled before the checks, so the whole connect path must finish within the
        // click.
        button.performClick();
        assertEquals(getCurrentCountry().getHost(), engine.host);
        assertEquals("B", engine.type);
        assertEquals(text(R.string.disconnect), button.getText().toString());
        // A connect with a network present is expected to show no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertFalse(engine.isConnected() || activity.isConnectedVpn);
        assertEquals(text(R.string.connect), button.getText().toString());
    }

    @Test
    public void withNoServerSelectedTheListIsReloadedAndNothingConnects() {
        List<Country> before = getListB();
        // With no server selected, a connect must show the servers error and reload the lists.
        // assertNotSame checks that a new B list object was built.
        setCurrentCountry(null);
        new Connect().connectVpn();
        assertEquals(text(R.string.error_servers_list), ShadowToast.getTextOfLatestToast());
        assertNotSame(before, getListB());
        ShadowToast.reset();
        // reconnect must refuse as well, because it also uses the current country, which is still
        // null.
        new Connect().reconnectVpn();
        assertEquals(text(R.string.error_servers_list), ShadowToast.getTextOfLatestToast());
        assertFalse(engine.isConnected());
    }

    @Test
    public void withNoNetworkTheRequestIsMadeAndAnErrorShown() {
        // A null active network means no network. The test still expects the engine to be asked to
        // connect and the status error to be shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new Connect().connectVpn();
        assertTrue(engine.isConnected());
        assertEquals(text(R.string.error_connection_status), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectConnectsAgainToTheCurrentServerWithTheRoutingAsItNowStands() {
        new Connect().connectVpn();
        // The server and routing change after connecting, so reconnect must pick up both: the
        // first B host, and only this app's package because "all" is now off.
        setCurrentCountry(getListB().get(0));
        RoutePrefs.edit().putBoolean("all", false).apply();
        AppsPrefs.edit().putBoolean(app.getPackageName(), true).apply();
        new Connect().reconnectVpn();
        assertEquals(getListB().get(0).getHost(), engine.host);
        assertEquals(Arrays.asList(app.getPackageName()), engine.apps);
    }

    @Test
    public void theServersScreenListsTheCurrentTypeAndATapConnects() {
        // Row 1 first, then row 2 after a pull-to-refresh, to check that names and taps still
        // match after a reload. Both rows are read, so list B needs at least three servers.
        for (int row = 1; row <= 2; row++) {
            open(R.id.menu_servers);
            if (row == 2) ((FragmentCountry) shown()).onRefresh();
            RecyclerView list = ((FragmentCountry) shown()).recyclerView;
            // Idling lays out the list so getChildAt returns rows. The child index equals the
            // adapter position only because the list starts unscrolled.
            AppStart.idle();
            assertEquals(getListB().size(), list.getAdapter().getItemCount());
            assertEquals(getListB().get(row).getName(), ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString());
            list.getChildAt(row).performClick();
            AppStart.idle();
            assertEquals(getListB().get(row).getHost(), engine.host);
            // A tap is expected to connect to that server and return to the main screen.
            assertTrue(shown() instanceof FragmentMain);
        }
    }

    @Test
    public void switchingToTypeAStoresItRebindsAndSelectsAServerOfA() {
        // Connects first, so the switch has to end this connection.
        new Connect().connectVpn();
        open(R.id.menu_connection);
        activity.findViewById(R.id.switch_type_a).performClick();
        AppStart.idle();
        assertTrue(ConnType.getBoolean("type_a", false));
        // type_b is expected to be stored as false as well.
        assertFalse(ConnType.getBoolean("type_b", true));
        assertEquals("A", getCurrentType());
        assertTrue(getListA().contains(getCurrentCountry()));
        assertFalse(engine.isConnected());
        // One unbind: the B binding made at start is dropped when A is chosen.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        new Connect().connectVpn();
        // Connecting after the switch must go through the A engine.
        assertEquals("A", engine.type);
    }

    @Test
    public void theAppsScreenChoosesTheRoutedApps() {
        shadowOf(app.getPackageManager()).addPackage("com.example.one");
        shadowOf(app.getPackageManager()).addPackage("com.example.two");
        int row = 0;
        while (!AppList.getInstalledApps().get(row).getPkg().equals("com.example.one")) row++;
        int tint = app.getResources().getColor(R.color.enable_app);
        new Connect().connectVpn();
        open(R.id.menu_apps);
        RecyclerView list = ((FragmentApps) shown()).recyclerView;
        AppStart.idle();
        // With "all" still on, a tap must store nothing for the app.
        list.getChildAt(row).performClick();
        assertFalse(AppsPrefs.contains("com.example.one"));

        // Turns route-all off. After that, taps toggle the app's stored flag and the row tint: on,
        // off, then on again with the fourth tap.
        activity.findViewById(R.id.route_enabled).performClick();
        assertFalse(RoutePrefs.getBoolean("all", true));
        list.getChildAt(row).performClick();
        assertTrue(AppsPrefs.getBoolean("com.example.one", false));
        assertEquals(tint, ((ColorDrawable) list.getChildAt(row).getBackground()).getColor());
        list.getChildAt(row).performClick();
        assertFalse(AppsPrefs.getBoolean("com.example.one", true));
        // setBackgroundResource(0) leaves the row with no background, hence null.
        assertNull(list.getChildAt(row).getBackground());
        list.getChildAt(row).performClick();

        back();
        // After leaving the screen, the engine's apps must list only the chosen package, so the
        // new routing must have reached the engine.
        assertEquals(Arrays.asList("com.example.one"), engine.apps);
        open(R.id.menu_apps);
        // Reopening the screen builds a new adapter, whose bind reads AppsPrefs, so the tint is
        // still there.
        assertEquals(tint, ((ColorDrawable) ((FragmentApps) shown()).recyclerView.getChildAt(row).getBackground()).getColor());
    }
}
