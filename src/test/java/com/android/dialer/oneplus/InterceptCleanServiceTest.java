/*
 * Robolectric test of the cleaning job for intercepted calls. It registers the intercepted call
 * log provider, inserts one call aged 31 days and one aged 29, opens InterceptedCallsActivity and
 * checks that job 10111 is pending. Running the service's onHandleWork directly must then leave
 * only the younger row.
 */
package com.android.dialer.oneplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.app.JobIntentService;

import app.intercept.provider.InterceptedCallLogContract;

import com.ixlalor.communication.interception.InterceptedCallLogProvider;
import com.ixlalor.interception.InterceptedCallsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** J10: opening the intercepted calls queues the cleaning, which drops the calls older than 30 days. */
@RunWith(RobolectricTestRunner.class)
public class InterceptCleanServiceTest {
    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000, with the L suffix making the product a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void openingTheListCleansCallsOlderThanThirtyDays() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InterceptedCallLogProvider.class,
                InterceptedCallLogContract.contentUri.getAuthority());
        long now = System.currentTimeMillis();
        for (long age : new long[]{31 * DAY, 29 * DAY}) {
            ContentValues row = new ContentValues();
            // The number records the age in days, so the rows are "55531" and "55529" and the
            // surviving one can be told apart.
            row.put("number", "555" + age / DAY);
            row.put("intercepted_time", now - age);
            row.put("blocked_type", "100");
            context.getContentResolver().insert(InterceptedCallLogContract.contentUri, row);
        }

        // JobIntentService keeps each service's enqueuer, with the JobScheduler of the test that made it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        // With the enqueuer map cleared just above, opening the list builds a fresh enqueuer
        // against this test's JobScheduler, so getPendingJob below can find the job.
        Robolectric.buildActivity(InterceptedCallsActivity.class).setup();
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(10111));
        // onHandleWork runs the cleaning synchronously on the test thread instead of waiting for
        // the scheduler to start the service.
        Robolectric.buildService(InterceptCleanService.class).create().get().onHandleWork(new Intent());

        try (Cursor cursor = context.getContentResolver().query(InterceptedCallLogContract.contentUri,
                new String[]{"number"}, null, null, null)) {
            // Only the 29-day-old row is left, because the 31-day-old one is past the 30-day
            // limit.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("55529", cursor.getString(0));
        }
    }
}
