package com.cyverex.recchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.cyverex.recchat.Activities.TargetActivity;
import com.cyverex.recchat.Utils.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TargetActivityTest {
    TargetActivity open() {
        TargetActivity a = Robolectric.buildActivity(TargetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static View row(TargetActivity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rec_view)).getLayoutManager().findViewByPosition(i);
    }

    static CompoundButton sw(TargetActivity a, int i) {
        return (CompoundButton) row(a, i).findViewById(R.id.switch_button);
    }

    @Test
    public void listsAppsWithSavedStatesAndSavesFlips() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        PreferenceUtils.setTargetAppSelected(c, "imo", false);
        TargetActivity a = open();
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rec_view)).getAdapter().getItemCount());
        assertEquals("imo", ((TextView) row(a, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("imo Beta", ((TextView) row(a, 1).findViewById(R.id.text)).getText().toString());
        assertFalse(sw(a, 0).isChecked());
        assertTrue(sw(a, 1).isChecked());
        sw(a, 1).performClick();
        assertFalse(PreferenceUtils.isTargetAppSelected(c, "imo Beta"));
        assertFalse(PreferenceUtils.isTargetAppSelected(c, "imo"));
        sw(a, 0).performClick();
        assertTrue(PreferenceUtils.isTargetAppSelected(c, "imo"));
        assertFalse(PreferenceUtils.isTargetAppSelected(c, "imo Beta"));
        // A recycled row: imo Beta's unchecked holder bound to imo, which is on.
        RecyclerView v = (RecyclerView) open().findViewById(R.id.rec_view);
        ((RecyclerView.Adapter) v.getAdapter()).bindViewHolder(v.findViewHolderForAdapterPosition(1), 0);
        assertFalse(PreferenceUtils.isTargetAppSelected(c, "imo Beta"));
    }

    @Test
    public void upArrowCloses() {
        TargetActivity a = open();
        assertTrue((a.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }
}
