/*
 * Robolectric tests for an error screen that shows its title and content extras in the title and
 * content views, and that finishes at once when started with neither extra.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpErrorActivityTest {

    private static Intent intent() {
        // The intent is explicit and carries no extras. Each test adds only what it needs.
        return new Intent(RuntimeEnvironment.getApplication(), OpErrorActivity.class);
    }

    @Test
    public void showsTheErrorFromTheExtras() {
        OpErrorActivity activity = Robolectric.buildActivity(OpErrorActivity.class,
                intent().putExtra("title", "No SIM").putExtra("content", "Insert a SIM card")).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("No SIM", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Insert a SIM card", ((TextView) activity.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void closesWhenThereIsNothingToShow() {
        // With no title or content, the activity is already finishing by the end of setup.
        assertTrue(Robolectric.buildActivity(OpErrorActivity.class, intent()).setup().get().isFinishing());
    }
}
