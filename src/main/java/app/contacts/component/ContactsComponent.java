/*
 * Reaches the contacts component through the application context, which must hold the app-wide
 * component, and exposes an account ranker from it.
 */
package app.contacts.component;

import app.core.dialer.common.Preconditions;
import app.component.AppComponent;
import app.inject.AppComponentHolder;

import android.content.Context;

public abstract class ContactsComponent
{

    public static ContactsComponent from(Context context)
    {
        Preconditions.checkState();
        // Both casts throw ClassCastException unless the application context is an
        // AppComponentHolder whose component is an AppComponent.
        return ((AppComponent)((AppComponentHolder)context.getApplicationContext()).component()).themeBuilder();
    }

    public abstract AccountRanker getRanker();

    public static interface ComponentBuilder
    {
    }


}
