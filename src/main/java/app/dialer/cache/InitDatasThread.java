/*
 * Background thread, started by the DialerDataCache constructor, that asks BlockedNumberContract
 * whether the current user can block numbers. It stores the answer in
 * DialerDataCache.canBlockNumbers and, if true, turns number blocking on through ThreadUtils. Any
 * exception is only logged.
 */
package app.dialer.cache;

import app.dialer.common.concurrent.ThreadUtils;

import android.content.Context;
import android.provider.BlockedNumberContract;
import android.util.Log;

public class InitDatasThread extends Thread{
    public final DialerDataCache dataCache;
    public final Context context;

    public InitDatasThread(DialerDataCache dialerDataCache, final String name, final Context context) {
        super(name);
        this.dataCache = dialerDataCache;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // dataCache.context and context are the same object when the thread is started from
            // the DialerDataCache constructor.
            DialerDataCache.canBlockNumbers = BlockedNumberContract.canCurrentUserBlockNumbers(dataCache.context);
            if(DialerDataCache.canBlockNumbers) {
                ThreadUtils.setBlockNumbersEnabled(context, true);
            }
        } catch (Exception e) {
            Log.d( "OPDialerDataCache", "initDatas thread Exception:"+e.toString());
        }
        Log.d("OPDialerDataCache", "initDatas thread done");
    }
}
