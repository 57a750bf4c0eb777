/*
 * Handles taps on the intercepted-calls list so that at most one row shows its action layout. The
 * previously pending row, remembered on the fragment in mPendingItemView and mPendingPosition, is
 * hidden and its item's showActions is cleared. The tapped row then becomes pending. A tapped item
 * with blocked type 200 keeps its actions hidden; any other item shows them and has its blacklist
 * button refreshed through the adapter.
 */
package app.intercept.ui;

import app.intercept.blockprefix.BlackPrefixOperation;

import android.view.View;
import android.widget.AdapterView;

import com.ixlalor.dialer.R;

public class InterceptItemClickListener implements AdapterView.OnItemClickListener
{
	public final InterceptedCallsFragment owner;
	
	public InterceptItemClickListener(InterceptedCallsFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Tapping the row that is already pending does nothing, so its actions stay open.
		if (view == owner.mPendingItemView) {
			return;
		}

		InterceptedCallsFragment.InterceptedCall interceptedCall;

		if (owner.mPendingItemView != null) {
			owner.mPendingItemView.
						findViewById(R.id.action_layout).
												setVisibility(View.GONE);

			// The previous item is looked up by its stored position, not through the old view.
			interceptedCall = (InterceptedCallsFragment.InterceptedCall)owner.adapter
																		 .getItem(owner.mPendingPosition);

			if (interceptedCall != null) {
				interceptedCall.showActions = false;
			}
		}

		interceptedCall = (InterceptedCallsFragment.InterceptedCall)owner.adapter.getItem(position);

		if (interceptedCall != null) {
			interceptedCall.showActions = true;
		}

		// This is recorded before the blocked-type check, so a type-200 row still becomes the
		// pending one.
		owner.mPendingItemView = view;
		owner.mPendingPosition = position;

		final View action_layout = owner.mPendingItemView.findViewById(R.id.action_layout);

		if (BlackPrefixOperation.isStatus200(interceptedCall.blockedType)) {
			action_layout.setVisibility(View.GONE);
			return;
		}

		action_layout.setVisibility(View.VISIBLE);
		// Runs only for rows whose actions are now visible.
		owner.adapter.updateBlacklistButton(view, position, true);
	}
}
