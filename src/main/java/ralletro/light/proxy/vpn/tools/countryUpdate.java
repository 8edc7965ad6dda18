package ralletro.light.proxy.vpn.tools;

import java.util.List;
import java.util.Random;

import ralletro.light.proxy.vpn.Country;

import org.strongswan.android.logic.StrongSwanApplication;

public class countryUpdate {
    /**
     * Selects a random server of the current type's list: A's for "A", else B's.
     */
    public void selectRandomCountry() {
        List<Country> list = StrongSwanApplication.getCurrentType().equals("A")
                ? StrongSwanApplication.getListA() : StrongSwanApplication.getListB();
        StrongSwanApplication.setCurrentCountry(list.get(new Random().nextInt(list.size())));
    }
}
