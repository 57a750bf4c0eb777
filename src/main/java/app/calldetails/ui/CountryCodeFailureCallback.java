/*
 * When a future fails, replaces the owning contact holder's assisted dialing text with the country
 * code entry failure message; the holder is fixed at construction.
 */
package app.calldetails.ui;

import app.core.dialer.common.concurrent.Futures;

import com.ixlalor.dialer.R;

public final class CountryCodeFailureCallback implements Futures.ErrorCallback {
    private final ContactViewHolder owner;
    @Override
    public final void onFailure(Throwable throwable) {
        owner.assistedDialingText.setText(R.string.assisted_dialing_country_code_entry_failure);
    }

    public CountryCodeFailureCallback(ContactViewHolder contactViewHolder) {
        this.owner = contactViewHolder;
    }
}
