package com.cyverex.recchat.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyverex.recchat.Adapters.AdapterAudioList;
import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.Interfaces.AdHelperInterface;
import com.cyverex.recchat.Models.Audio;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.TimestampUtil;
import com.cyverex.recchat.Utils.UtilInterstitialAd;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the recorded calls, newest first, and shows an interstitial ad when one is played or
 * shared.
 */
public class AudioListFragment extends Fragment implements AdHelperInterface {
    private DatabaseHelper databaseHelper;
    private InterstitialAd interstitialAd;
    private UtilInterstitialAd util = new UtilInterstitialAd();

    public static AudioListFragment getInstance() {
        return new AudioListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        databaseHelper = new DatabaseHelper(getContext());
        ArrayList<Audio> list = new ArrayList<>();
        for (File file : VideoListFragment.newestFirst(ConfigValues.getSavingDir(ConfigValues.TYPE_AUDIO), "")) {
            list.add(new Audio(file.getName(), file.getAbsolutePath(),
                    Formatter.formatShortFileSize(getContext(), file.length()),
                    TimestampUtil.getDateSeparatorFormat(file.lastModified()),
                    DatabaseUtils.getSource(databaseHelper, file.getName())));
        }
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AdapterAudioList(getActivity(), list, this, databaseHelper));
        interstitialAd = new InterstitialAd(getContext());
        util.load(getContext(), interstitialAd, getString(R.string.admob_interstitial_audio), false);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        databaseHelper.close();
        super.onDestroyView();
    }

    @Override
    public void onViewClicked() {
        util.display(interstitialAd);
    }

    @Override
    public void onShareClicked() {
        util.display(interstitialAd);
    }
}
