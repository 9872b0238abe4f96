/*
 * Flips the drawer's smiley-to-emoji switch; it is posted 250 ms after a tap on its row.
 */
package com.project.materialmessaging.fragments;

class SmileyToEmojiToggleRunnable
  implements Runnable
{
  final SmileyToEmojiRowClickListener parent;
  
  SmileyToEmojiToggleRunnable(SmileyToEmojiRowClickListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.fragment.mSmileyToEmojiSwitch.toggle();
  }
}
