package com.ixlalor.superyellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import app.number.NumberServiceClient;
import com.ixlalor.dialer.R;
import com.recognize.number.NumberRecognitionService;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The yellow-page lookups: OPYuloreUtil finds the number-recognition app, binds its service and
 * marks, recognizes and locates numbers through it.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberRecognitionTest {

    /** Installs the number-recognition app and waits until the app has bound its service. */
    public static void installRecognizer(Application context) throws Exception {
        PackageInfo recognizer = new PackageInfo();
        recognizer.packageName = "com.recognize.number";
        recognizer.applicationInfo = new ApplicationInfo();
        recognizer.applicationInfo.packageName = recognizer.packageName;
        shadowOf(context.getPackageManager()).installPackage(recognizer);
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(recognizer.packageName, NumberRecognitionService.class.getName()),
                Robolectric.setupService(NumberRecognitionService.class).onBind(null));
        Settings.Global.putInt(context.getContentResolver(), OPYuloreHelper.INDIA_MCC, 1);

        // The app's start may have looked for the recognizer before it was installed.
        OPYuloreUtil.mOPYuloreHelper = null;
        NumberServiceClient.instance = null;
        OPYuloreUtil.init(context);
        for (int i = 0; i < 500 && NumberServiceClient.getInstance(context).service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(NumberServiceClient.getInstance(context).service);
    }

    @Test
    public void markedNumberIsRecognizedAndLocatedThroughTheNumberService() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        installRecognizer(context);

        List<OPYellowPageFlag> flags = OPYuloreUtil.getUsedAllFlags(context);
        OPYellowPageFlag sales = flags.get(1);
        assertEquals(context.getString(R.string.promote_sales), sales.getDisplayName());
        assertTrue(OPYuloreUtil.flagTelNumber("+1 650-555-0100", sales, 0, 0));

        // Queries bind on demand, so they must run off the main thread; the mark is sent on a
        // worker of its own, so poll until the service has it.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Callable<RecognitionTelephone> query = () -> OPYuloreUtil.queryNumberInfoFromIncommingCall("650 555 0100", 0);
        RecognitionTelephone recognized = null;
        for (int i = 0; i < 200 && (recognized == null || !recognized.isRecognition()); i++) {
            recognized = worker.submit(query).get();
            Thread.sleep(10);
        }
        assertTrue(recognized.isMark());
        assertEquals(context.getString(R.string.promote_sales), recognized.getFlag(context));

        // A corrected name (sent on a worker of its own, too) names the number from then on.
        OPYuloreUtil.statementCorrectName("6505550111", "Joe's Pizza", "tag", "1 Main St", "note");
        Callable<RecognitionTelephone> named = () -> OPYuloreUtil.queryNumberInfoFromIncommingCall("6505550111", 0);
        recognized = null;
        for (int i = 0; i < 200 && (recognized == null || !recognized.isRecognition()); i++) {
            recognized = worker.submit(named).get();
            Thread.sleep(10);
        }
        worker.shutdown();
        assertEquals("Joe's Pizza", recognized.getName());

        assertEquals("California", OPYuloreUtil.getRegional("6505550100"));
    }
}
