package com.project.materialmessaging.fragments.adapters;

import com.project.materialmessaging.utils.ContactUtils;

class SearchAdapter$1 implements Runnable {
    final SearchAdapter this$0;
    final String val$address;
    final SearchAdapter$SearchHolder val$holder;

    SearchAdapter$1(SearchAdapter this$0, String address, SearchAdapter$SearchHolder holder) {
        this.this$0 = this$0;
        this.val$address = address;
        this.val$holder = holder;
    }

    /**
     * Looks the sender's name up off the main thread (a number without a contact stays a number),
     * caches it by address and shows it on the main thread.
     */
    public void run() {
        final String name = ContactUtils.contactNameFromNumber(this.this$0.mContext, this.val$address);
        this.this$0.mNames.put(this.val$address, name);
        SearchAdapter.mHandler.post(new Runnable() {
            public void run() {
                val$holder.mContactName.setText(name);
            }
        });
    }
}
