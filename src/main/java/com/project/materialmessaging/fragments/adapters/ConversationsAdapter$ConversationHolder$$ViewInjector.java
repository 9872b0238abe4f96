package com.project.materialmessaging.fragments.adapters;

import butterknife.ButterKnife.Finder;

/**
 * Binds each holder field to its view in a row layout. findRequiredView fails when an id is
 * missing, so the layout must contain every view listed here.
 */
public class ConversationsAdapter$ConversationHolder$$ViewInjector {
  public static void inject(Finder finder, final com.project.materialmessaging.fragments.adapters.ConversationsAdapter.ConversationHolder target, Object source) {
    target.contactImage = (android.widget.ImageView) finder.findRequiredView(source, 2131820663, "field 'contactImage'");
    target.name = (com.project.materialmessaging.classes.RobotoTextView) finder.findRequiredView(source, 2131820654, "field 'name'");
    target.snippet = (com.project.materialmessaging.classes.RobotoTextView) finder.findRequiredView(source, 2131820939, "field 'snippet'");
    target.mmsAttachmentPreview = (android.widget.ImageView) finder.findRequiredView(source, 2131820934, "field 'mmsAttachmentPreview'");
    target.draft = (android.widget.TextView) finder.findRequiredView(source, 2131820937, "field 'draft'");
    target.failed = (android.widget.TextView) finder.findRequiredView(source, 2131820938, "field 'failed'");
    target.editorSeparator = finder.findRequiredView(source, 2131820691, "field 'editorSeparator'");
    target.selected = finder.findRequiredView(source, 2131820942, "field 'selected'");
    target.mTopLayer = (android.widget.FrameLayout) finder.findRequiredView(source, 2131820933, "field 'mTopLayer'");
    target.mSwipeLayout = (com.daimajia.swipe.SwipeLayout) finder.findRequiredView(source, 2131820671, "field 'mSwipeLayout'");
    target.mLeftActionItem = finder.findRequiredView(source, 2131820931, "field 'mLeftActionItem'");
    target.mRightActionItem = finder.findRequiredView(source, 2131820932, "field 'mRightActionItem'");
    target.mMessageCount = (android.widget.TextView) finder.findRequiredView(source, 2131820940, "field 'mMessageCount'");
    target.mConversationDate = (android.widget.TextView) finder.findRequiredView(source, 2131820941, "field 'mConversationDate'");
  }

  /**
   * Clears every bound view reference on the holder. The set of fields matches what inject
   * assigns.
   */
  public static void reset(com.project.materialmessaging.fragments.adapters.ConversationsAdapter.ConversationHolder target) {
    target.contactImage = null;
    target.name = null;
    target.snippet = null;
    target.mmsAttachmentPreview = null;
    target.draft = null;
    target.failed = null;
    target.editorSeparator = null;
    target.selected = null;
    target.mTopLayer = null;
    target.mSwipeLayout = null;
    target.mLeftActionItem = null;
    target.mRightActionItem = null;
    target.mMessageCount = null;
    target.mConversationDate = null;
  }
}
