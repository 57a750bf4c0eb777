/*
 * A call-manager listener in which every callback, from call added to incoming call, has an empty
 * body. The constructor checks the context but keeps no reference to it, so the listener holds no
 * state.
 */
package app.dialer.base.selection;

import app.core.dialer.common.Preconditions;

import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import android.content.Context;

public class SelectionListener
    implements CallManager.IncomingCallListener
{

    public SelectionListener(Context context)
    {
        // The context goes to the precondition check only and is not stored in any field.
        Preconditions.checkNotNull(context);
        Context context1 = context;
    }

    @Override
    public void onCallAdded(Call2 call)
    {
    }

    @Override
    public void onCallAnswered(Call2 call)
    {
    }

    @Override
    public void onCallDisconnected(Call2 call)
    {
    }

    @Override
    public void onCallHeld(Call2 call)
    {
    }

    @Override
    public void onCallMuted(Call2 call)
    {
    }

    @Override
    public void onCallRemoved(Call2 call)
    {
    }

    @Override
    public void onCallStateChanged(Call2 call)
    {
    }

    @Override
    public void onCallManagerChanged(CallManager callmanager)
    {
    }

    @Override
    public void onIncomingCall(Call2 call)
    {
    }
}
