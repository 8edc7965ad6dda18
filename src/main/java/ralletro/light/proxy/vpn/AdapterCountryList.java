/*
 * Shows servers in the shared row adapter by name. A tap hands the Country and its position to the
 * listener given to setOnItemClickListener.
 */
package ralletro.light.proxy.vpn;

import android.content.Context;

import java.util.List;

public class AdapterCountryList extends AdapterList<Country> {

    public interface OnItemClickListener extends Listener<Country> {
    }

    public AdapterCountryList(Context context, List<Country> items) {
        super(context, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

    @Override
    protected String getName(Country item) {
        return item.getName();
    }
}
