/*
 * Lists installed apps in the shared row adapter, showing each label, and tints the row of any app
 * whose package name is stored as true in AppsPrefs.
 */
package ralletro.light.proxy.vpn;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.strongswan.android.logic.StrongSwanApplication;

public class AdapterAppsList extends AdapterList<AppList> {

    public interface OnItemClickListener extends Listener<AppList> {
    }

    public AdapterAppsList(Context context, List<AppList> items) {
        super(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

    @Override
    protected String getName(AppList item) {
        return item.getName();
    }

    /** Tints the row of a chosen app, as FragmentApps does on a tap. */
    @Override
    protected void bindRow(View row, AppList item) {
        // Read again on every bind, so a row redrawn after a tap shows the stored choice. A
        // package with no key counts as not chosen.
        if (StrongSwanApplication.AppsPrefs.getBoolean(item.getPkg(), false)) {
            row.setBackgroundColor(ctx.getResources().getColor(R.color.enable_app));
        } else {
            // Clears any tint a recycled row still carries from the app it showed before.
            row.setBackgroundResource(0);
        }
    }
}
