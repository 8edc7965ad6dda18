/*
 * Presents two switches for connection types A and B and keeps one of them on, saving the choice
 * as "type_a" and "type_b" in ConnType. initComponent first repairs the stored pair and sets the
 * switches, and only then attaches the listeners, so this startup sync triggers no service change.
 * Turning a switch on disconnects and unbinds the other type's service in MainActivity and binds
 * its own. It also sets the current type in StrongSwanApplication and picks a random country
 * through countryUpdate. Turning a switch off while the other is also off puts it back on.
 */
package ralletro.light.proxy.vpn.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import ralletro.light.proxy.vpn.MainActivity;
import ralletro.light.proxy.vpn.R;
import ralletro.light.proxy.vpn.tools.countryUpdate;

import org.strongswan.android.logic.StrongSwanApplication;

public class FragmentConnection extends Fragment {

    public SwitchCompat switch_a;
    public SwitchCompat switch_b;

    public Boolean type_b;
    public Boolean type_a;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.getInstance().setTitle(R.string.menu_connection);
        View view = inflater.inflate(R.layout.fragment_connection, container, false);
        initComponent(view);
        return view;
    }

    private void initComponent(View v) {
        switch_a = v.findViewById(R.id.switch_type_a);
        switch_b = v.findViewById(R.id.switch_type_b);

        // The defaults favour B: with nothing saved, type_b reads true and type_a reads false.
        type_b = StrongSwanApplication.ConnType.getBoolean("type_b", true);
        type_a = StrongSwanApplication.ConnType.getBoolean("type_a", false);

        // Neither type is saved as on, so B is used as the fallback and a type is selected.
        if(!type_a && !type_b){
            type_b = true;
            type_a = false;
            StrongSwanApplication.ConnType.edit().putBoolean("type_b", true).apply();
            StrongSwanApplication.ConnType.edit().putBoolean("type_a", false).apply();
            switch_b.setChecked(true);
            switch_a.setChecked(false);
        }

        // This is checked before B, so if both were saved as on, A wins: type_b is cleared here
        // and the B branch below is skipped.
        if (type_a){
            type_b = false;
            StrongSwanApplication.ConnType.edit().putBoolean("type_b", false).apply();
            switch_b.setChecked(false);
            switch_a.setChecked(true);
        }

        if (type_b){
            type_a = false;
            StrongSwanApplication.ConnType.edit().putBoolean("type_a", false).apply();
            switch_a.setChecked(false);
            switch_b.setChecked(true);
        }

        switch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                if(state){
                    type_b = false;
                    StrongSwanApplication.ConnType.edit().putBoolean("type_b", false).apply();
                    StrongSwanApplication.ConnType.edit().putBoolean("type_a", true).apply();
                    // This fires switch_b's listener with state false, but its else branch does
                    // nothing because switch_a is already checked.
                    switch_b.setChecked(false);
                    MainActivity.getInstance().disconnectB(false);
                    MainActivity.getInstance().unbindServiceB();
                    MainActivity.getInstance().bindServiceA();
                    StrongSwanApplication.setCurrentType("A");
                    new countryUpdate().selectRandomCountry();
                }else if(!switch_b.isChecked()){
                    type_a = true;
                    StrongSwanApplication.ConnType.edit().putBoolean("type_a", true).apply();
                    switch_a.setChecked(true);
                }
            }
        });

        switch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                if(state){
                    type_a = false;
                    StrongSwanApplication.ConnType.edit().putBoolean("type_a", false).apply();
                    StrongSwanApplication.ConnType.edit().putBoolean("type_b", true).apply();
                    switch_a.setChecked(false);
                    MainActivity.getInstance().disconnectA(false);
                    MainActivity.getInstance().unbindServiceA();
                    MainActivity.getInstance().bindServiceB();
                    StrongSwanApplication.setCurrentType("B");
                    new countryUpdate().selectRandomCountry();
                }else if(!switch_a.isChecked()){
                    type_b = true;
                    StrongSwanApplication.ConnType.edit().putBoolean("type_b", true).apply();
                    switch_b.setChecked(true);
                }
            }
        });
    }
}
