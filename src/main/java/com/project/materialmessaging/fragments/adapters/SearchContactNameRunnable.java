package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.utils.ContactUtils;

/**
 * Queued by SearchAdapter for one holder and one sender address.
 */
class SearchContactNameRunnable implements Runnable {
    final SearchAdapter adapter;
    final String address;
    final SearchHolder holder;

    SearchContactNameRunnable(SearchAdapter adapter, String address, SearchHolder holder) {
        this.adapter = adapter;
        this.address = address;
        this.holder = holder;
    }

    /**
     * Looks the sender's name up off the main thread (a number without a contact stays a number),
     * caches it by address and shows it on the main thread.
     */
    public void run() {
        final String name = ContactUtils.contactNameFromNumber(this.adapter.mContext, this.address);
        // mNames is written from the executor thread; later binds of the same address can take the
        // name from it.
        this.adapter.mNames.put(this.address, name);
        SearchAdapter.mHandler.post(new Runnable() {
            public void run() {
                holder.mContactName.setText(name);
            }
        });
    }
}
