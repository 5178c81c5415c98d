package com.cyverex.recchat.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyverex.recchat.Adapters.AdapterTargetApps;
import com.cyverex.recchat.Models.TargetApps;
import com.cyverex.recchat.R;
import com.cyverex.recchat.Utils.PreferenceUtils;
import com.cyverex.recchat.Utils.UtilInterstitialAd;

import java.util.ArrayList;

/**
 * Lists the target apps with on/off switches and shows banner and interstitial ads.
 */
public class TargetActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView rec_view;
    RecyclerView.LayoutManager layoutManager;
    AdapterTargetApps adapter;
    ArrayList<TargetApps> list;
    AdView mAdView;
    UtilInterstitialAd util;
    String tag = "TargetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);

        // This assumes the layout contains R.id.adView; the banner request starts as soon as the
        // screen is created.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        list = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Target Apps");

        rec_view = (RecyclerView) findViewById(R.id.rec_view);
        layoutManager = new LinearLayoutManager(this);
        adapter = new AdapterTargetApps(list, this);
        rec_view.setLayoutManager(layoutManager);
        rec_view.setAdapter(adapter);


        // The third argument is the preference key that AdapterTargetApps writes when its switch
        // changes, so it must match what PreferenceUtils reads elsewhere.
        TargetApps imo = new TargetApps(PreferenceUtils.isTargetAppSelected(this, "imo"), getString(R.string.imo), "imo");
        list.add(imo);
        TargetApps imoBeta = new TargetApps(PreferenceUtils.isTargetAppSelected(this, "imo Beta"), getString(R.string.imoBeta), "imo Beta");
        list.add(imoBeta);
        // The list is already attached to the adapter, so this call mainly refreshes the view
        // after the two rows are added.
        adapter.setList(list);

        util = new UtilInterstitialAd();
        InterstitialAd interstitialAd=new InterstitialAd(this);
        util.load(this,interstitialAd,getString(R.string.admob_interstitial_target),true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = false;
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            val = true;
        } else {
            val = super.onOptionsItemSelected(item);
        }
        return val;
    }
}
