/*
 * Sets the activity title to the help label and shows the static help layout, with no other logic.
 */
package ralletro.light.proxy.vpn.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ralletro.light.proxy.vpn.MainActivity;
import ralletro.light.proxy.vpn.R;

import org.jetbrains.annotations.NotNull;

public class FragmentHelp extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.getInstance().setTitle(R.string.menu_help);
        // The view is not attached to the container here; the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
