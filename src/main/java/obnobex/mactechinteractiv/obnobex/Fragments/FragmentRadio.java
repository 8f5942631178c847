/*
 * Shows the radio screen, inflating its layout, holding its toolbar and status bar views and
 * titling the host's action bar.
 */
package obnobex.mactechinteractiv.obnobex.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmeria.radiox.R;

import obnobex.mactechinteractiv.obnobex.MainActivity;

public class FragmentRadio extends Fragment {
    View view;
    Toolbar toolbar;
    FrameLayout statusBar;

    private ShareActionProvider mShareActionProvider;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_radio, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        // The host must be MainActivity with a support action bar, as the next call casts and
        // dereferences both unchecked.
        statusBar = view.findViewById(R.id.statusBar);
        ((MainActivity) this.getActivity()).getSupportActionBar().setTitle("Example FM");

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Opts the fragment into options-menu callbacks so it may add items to the host's menu.
        setHasOptionsMenu(true);
    }
}
