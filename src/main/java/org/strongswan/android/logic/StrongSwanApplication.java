/*
 * Loads three preference stores and two server lists into static fields when the process starts,
 * so screens and tools can read them through static getters without a context of their own.
 * onCreate reads the type, builds both lists from resources, then has countryUpdate pick a random
 * server of that type. The pick reads the lists, so UpdateList has to run before it. All state is
 * process-wide and static, and each setter simply replaces a value.
 */
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import ralletro.light.proxy.vpn.Country;
import ralletro.light.proxy.vpn.R;
import ralletro.light.proxy.vpn.tools.countryUpdate;

/**
 * Holds the app's stores, the current connection type ("A" or "B"), the selected server and the
 * server lists of both types, read from the string arrays servers_a and servers_b.
 */
public class StrongSwanApplication extends Application {
    private static Context mContext;
    public static SharedPreferences RoutePrefs, AppsPrefs, ConnType;
    private static String currentType;
    private static Country currentCountry;
    private static List<Country> listA, listB;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before UpdateList, because readList reaches the resources through this
        // context.
        mContext = getApplicationContext();
        RoutePrefs = getSharedPreferences("RoutePrefs", MODE_PRIVATE);
        AppsPrefs = getSharedPreferences("AppsPrefs", MODE_PRIVATE);
        ConnType = getSharedPreferences("ConnType", MODE_PRIVATE);
        // B unless A is stored, as FragmentConnection chooses.
        currentType = ConnType.getBoolean("type_a", false) ? "A" : "B";
        UpdateList();
        // An empty list for the current type would make this pick throw, since Random.nextInt
        // rejects a bound of zero.
        new countryUpdate().selectRandomCountry();
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getCurrentType() {
        return currentType;
    }

    public static void setCurrentType(String type) {
        currentType = type;
    }

    public static Country getCurrentCountry() {
        return currentCountry;
    }

    public static void setCurrentCountry(Country country) {
        currentCountry = country;
    }

    public static List<Country> getListA() {
        return listA;
    }

    public static List<Country> getListB() {
        return listB;
    }

    /**
     * Builds new list objects on every call, so a list fetched earlier keeps its old contents and
     * is not the same object as the new one.
     */
    public static void UpdateList() {
        listA = readList(R.array.servers_a);
        listB = readList(R.array.servers_b);
    }

    private static List<Country> readList(int arrayId) {
        List<Country> list = new ArrayList<>();
        for (String server : mContext.getResources().getStringArray(arrayId)) {
            // The bar is escaped because split takes a regex. An entry "Name|host" gives name
            // "Name" and host "host", and any later fields are ignored. An entry with no bar has
            // only one field, so fields[1] throws ArrayIndexOutOfBoundsException.
            String[] fields = server.split("\\|");
            list.add(new Country(fields[0], fields[1]));
        }
        return list;
    }
}
