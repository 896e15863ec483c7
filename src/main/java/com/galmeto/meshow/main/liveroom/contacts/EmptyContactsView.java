/*
 * A contacts page with nothing to load: it inflates the same list layout as the friends page but
 * fixes it in the empty state, showing none_view and hiding the progress view and the list. Its
 * show, hide and destroy callbacks do nothing, and getView returns that fixed view.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galmeto.game.R;

public class EmptyContactsView implements Contacts.ContactPage {
	private static final String TAG = EmptyContactsView.class.getSimpleName();

	private Context context;

	private View rootView;
	private ListView listView;

	EmptyContactsView(Context context) {
		this.context = context;

		rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_im_contacts_list, null);

        rootView.findViewById(R.id.none_view).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.list).setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.list);
	}

	@Override
	public final View getView() {
		return rootView;
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onDestroy() {
	}

}
