/*
 * Binds the thread fragment's view fields to views in a layout and clears them again. inject uses
 * the ButterKnife Finder to look up each view by resource id on the given source, then casts it to
 * the field's type. findRequiredView fails with the quoted field name in its message when a view
 * is absent. reset nulls every field that inject binds, which is why ClearEditorListener,
 * CursorChangedListener and EditorFocusRunnable check for null. A field added to one method must
 * be added to the other.
 */
package com.project.materialmessaging.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife.Finder;

import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;
import com.project.materialmessaging.classes.ProgressButton;
import com.project.materialmessaging.classes.SoftKeyboardHandledFrameLayout;

public class ThreadFragment$$ViewInjector {
   public ThreadFragment$$ViewInjector() {
   }

   /**
    * Casts are not checked against the layout, so a view of another type at one of these ids
    * throws ClassCastException here, at bind time.
    */
   public static void inject(Finder finder, final ThreadFragment target, Object source) {
      target.mList = (RecyclerView)finder.findRequiredView(source, 2131820945, "field \'mList\'");
      target.mMmsImagePreview = (ImageView)finder.findRequiredView(source, 2131820954, "field \'mMmsImagePreview\'");
      target.mMmsImagePreviewContainer = (LinearLayout)finder.findRequiredView(source, 2131820951, "field \'mMmsImagePreviewContainer\'");
      target.mEditor = (EditText)finder.findRequiredView(source, 2131820957, "field \'mEditor\'");
      target.mEditorContainer = (LinearLayout)finder.findRequiredView(source, 2131820947, "field \'mEditorContainer\'");
      target.mAttachMms = (ImageView)finder.findRequiredView(source, 2131820949, "field \'mAttachMms\'");
      target.mSend = (ImageView)finder.findRequiredView(source, 2131820959, "field \'mSend\'");
      target.mRemoveAttachment = (ImageView)finder.findRequiredView(source, 2131820952, "field \'mRemoveAttachment\'");
      target.mRotateAttachment = (ImageView)finder.findRequiredView(source, 2131820953, "field \'mRotateAttachment\'");
      target.mSendSwitcher = (ViewAnimator)finder.findRequiredView(source, 2131820958, "field \'mSendSwitcher\'");
      // mMessageSeparator stays a plain View, so it needs no cast.
      target.mMessageSeparator = finder.findRequiredView(source, 2131820691, "field \'mMessageSeparator\'");
      target.mAttachSwitcher = (ViewSwitcher)finder.findRequiredView(source, 2131820948, "field \'mAttachSwitcher\'");
      target.mSendProgressBar = (ProgressBar)finder.findRequiredView(source, 2131820960, "field \'mSendProgressBar\'");
      target.mAttachProgressBar = (ProgressBar)finder.findRequiredView(source, 2131820950, "field \'mAttachProgressBar\'");
      target.mThreadBackground = (ImageView)finder.findRequiredView(source, 2131820944, "field \'mThreadBackground\'");
      target.mMessageCount = (TextView)finder.findRequiredView(source, 2131820940, "field \'mMessageCount\'");
      target.mSendDelayButton = (ProgressButton)finder.findRequiredView(source, 2131820961, "field \'mSendDelayButton\'");
      target.mFastScroller = (RecyclerFastScroller)finder.findRequiredView(source, 2131820946, "field \'mFastScroller\'");
      target.mConversationContainer = (SoftKeyboardHandledFrameLayout)finder.findRequiredView(source, 2131820943, "field \'mConversationContainer\'");
   }

   /**
    * After reset the fields stay null until the next inject. Any handler callback that runs late
    * must check them before use.
    */
   public static void reset(ThreadFragment target) {
      target.mList = null;
      target.mMmsImagePreview = null;
      target.mMmsImagePreviewContainer = null;
      target.mEditor = null;
      target.mEditorContainer = null;
      target.mAttachMms = null;
      target.mSend = null;
      target.mRemoveAttachment = null;
      target.mRotateAttachment = null;
      target.mSendSwitcher = null;
      target.mMessageSeparator = null;
      target.mAttachSwitcher = null;
      target.mSendProgressBar = null;
      target.mAttachProgressBar = null;
      target.mThreadBackground = null;
      target.mMessageCount = null;
      target.mSendDelayButton = null;
      target.mFastScroller = null;
      target.mConversationContainer = null;
   }
}
