/*
 * Pairs an app's display label with its package name, and builds a list of every installed
 * application from the package manager. It gets the context from the application object's static
 * field, which is set in that object's onCreate.
 */
package ralletro.light.proxy.vpn;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * One installed app: its label and its package name.
 */
public class AppList {
    private final String name;
    private final String pkg;

    public AppList(String name, String pkg) {
        this.name = name;
        this.pkg = pkg;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public static List<AppList> getInstalledApps() {
        PackageManager pm = StrongSwanApplication.getContext().getPackageManager();
        List<AppList> apps = new ArrayList<>();
        // Flag 0 asks for no extra metadata. Labels can repeat between apps, so the package name
        // is the value used to tell them apart in the preferences.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            apps.add(new AppList(pm.getApplicationLabel(info).toString(), info.packageName));
        }
        return apps;
    }
}
