/*
 * Drawer touch listener that removes focus from whichever settings text field holds it and closes
 * the keyboard. Each field is checked separately, so any field that has focus is cleared.
 */
package com.project.materialmessaging.fragments;

import android.view.MotionEvent;
import android.view.View;

class ClearFocusTouchListener
  implements View.OnTouchListener
{
  final NavigationDrawerFragment fragment;
  
  ClearFocusTouchListener(NavigationDrawerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public boolean onTouch(View v, MotionEvent event)
  {
    if (fragment.mMmscEditText.hasFocus())
    {
      fragment.mMmscEditText.clearFocus();
      fragment.mContext.closeKeyboard();
    }
    if (fragment.mProxyAddressEditText.hasFocus())
    {
      fragment.mProxyAddressEditText.clearFocus();
      fragment.mContext.closeKeyboard();
    }
    if (fragment.mSmscEditText.hasFocus())
    {
      fragment.mSmscEditText.clearFocus();
      fragment.mContext.closeKeyboard();
    }
    if (fragment.mProxyPortEditText.hasFocus())
    {
      fragment.mProxyPortEditText.clearFocus();
      fragment.mContext.closeKeyboard();
    }
    if (fragment.mDefaultSignature.hasFocus())
    {
      fragment.mDefaultSignature.clearFocus();
      fragment.mContext.closeKeyboard();
    }
    // Returning false leaves the touch unconsumed, so the touched view still handles it as usual.
    return false;
  }
}
