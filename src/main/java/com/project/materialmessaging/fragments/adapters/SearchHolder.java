/*
 * Holds one search-result row: ButterKnife binds its contact name and message text views from the
 * inflated item view, and a single SearchItemClick built with this holder becomes the row's click
 * listener. SearchAdapter writes the row's message and thread ids into that listener on every
 * bind.
 */
package com.project.materialmessaging.fragments.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.fragments.ConversationsFragment;

public class SearchHolder extends ViewHolder {
    @InjectView(R.id.contact_name)
    TextView mContactName;
    SearchItemClick mClickListener = new SearchItemClick(this);
    Messager mContext;
    ConversationsFragment mFragment;
    @InjectView(R.id.message)
    TextView mMessage;

    public SearchHolder(Messager context, ConversationsFragment fragment, View itemView) {
        super(itemView);
        this.mContext = context;
        this.mFragment = fragment;
        ButterKnife.inject(this, itemView);
        itemView.setOnClickListener(this.mClickListener);
    }
}
