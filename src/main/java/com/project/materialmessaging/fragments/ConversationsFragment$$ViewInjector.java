/*
 * Binds the conversation screen's views into a ConversationsFragment and later releases them.
 * inject looks up each view by id through the Finder, casts it to the field's type and stores it.
 * reset sets the same fields back to null, so inject must run against an inflated view before any
 * field is used, and reset runs once that view is gone.
 */
package com.project.materialmessaging.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;
import com.project.materialmessaging.R;

// Generated code from Butter Knife. Do not modify!
public class ConversationsFragment$$ViewInjector {
  public static void inject(Finder finder, final ConversationsFragment target, Object source) {
    target.mList = (RecyclerView) finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mSearchList = (RecyclerView) finder.findRequiredView(source, R.id.searchlist, "field 'mSearchList'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_container, "field 'mSwipeRefreshLayout'");
    target.mSearchListContainer = (FrameLayout) finder.findRequiredView(source, R.id.search_list_container, "field 'mSearchListContainer'");
    target.mSearchListBackground = (ImageView) finder.findRequiredView(source, R.id.search_list_background_image, "field 'mSearchListBackground'");
    // One lookup serves two fields: mAddNewMessage and mAddNewMessageContainer both get the same
    // add_new_message view, and the description names both fields if the view is missing.
    View view = finder.findRequiredView(source, R.id.add_new_message, "field 'mAddNewMessage' and field 'mAddNewMessageContainer'");
    target.mAddNewMessage = (FrameLayout) view;
    target.mAddNewMessageContainer = (FrameLayout) view;
    target.mFastScroller = (RecyclerFastScroller) finder.findRequiredView(source, R.id.fast_scroller, "field 'mFastScroller'");
  }

  public static void reset(ConversationsFragment target) {
    target.mList = null;
    target.mSearchList = null;
    target.mSwipeRefreshLayout = null;
    target.mSearchListContainer = null;
    target.mSearchListBackground = null;
    target.mAddNewMessage = null;
    target.mAddNewMessageContainer = null;
    target.mFastScroller = null;
  }
}
