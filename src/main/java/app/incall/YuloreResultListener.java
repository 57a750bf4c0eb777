package app.incall;

import a.c.f.incall.YuloreInfoLoader;
import app.dialer.incall.call.Call2;

/** Told when the yellow-page lookup for a call has finished, whether or not it found anything. */
public interface YuloreResultListener extends YuloreInfoLoader.YuloreCallback {
    void onYuloreResult(Call2 call, CallerInfo callerInfo);
}
