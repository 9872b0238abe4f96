package com.project.materialmessaging.fragments.adapters;

import butterknife.ButterKnife.Finder;

import com.project.materialmessaging.R;

/**
 * Binds each holder field to its view in a row layout. findRequiredView fails when an id is
 * missing, so the layout must contain every view listed here.
 */
public class ConversationsAdapter$ConversationHolder$$ViewInjector {
  public static void inject(Finder finder, final com.project.materialmessaging.fragments.adapters.ConversationsAdapter.ConversationHolder target, Object source) {
    target.contactImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.contactImage, "field 'contactImage'");
    target.name = (com.project.materialmessaging.classes.RobotoTextView) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.snippet = (com.project.materialmessaging.classes.RobotoTextView) finder.findRequiredView(source, R.id.FullSmsText, "field 'snippet'");
    target.mmsAttachmentPreview = (android.widget.ImageView) finder.findRequiredView(source, R.id.mms_attachment, "field 'mmsAttachmentPreview'");
    target.draft = (android.widget.TextView) finder.findRequiredView(source, R.id.drafting, "field 'draft'");
    target.failed = (android.widget.TextView) finder.findRequiredView(source, R.id.failed_to_send, "field 'failed'");
    target.editorSeparator = finder.findRequiredView(source, R.id.editor_separator, "field 'editorSeparator'");
    target.selected = finder.findRequiredView(source, R.id.selected, "field 'selected'");
    target.mTopLayer = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.top_layer, "field 'mTopLayer'");
    target.mSwipeLayout = (com.daimajia.swipe.SwipeLayout) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'");
    target.mLeftActionItem = finder.findRequiredView(source, R.id.left_action_item, "field 'mLeftActionItem'");
    target.mRightActionItem = finder.findRequiredView(source, R.id.right_action_item, "field 'mRightActionItem'");
    target.mMessageCount = (android.widget.TextView) finder.findRequiredView(source, R.id.message_count, "field 'mMessageCount'");
    target.mConversationDate = (android.widget.TextView) finder.findRequiredView(source, R.id.conversation_date, "field 'mConversationDate'");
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
