/*
 * Runnable that has the thread fragment show its MMS preview, for posting to a handler.
 */
package com.project.materialmessaging.fragments;

class ShowMmsPreviewRunnable
  implements Runnable
{
  final ThreadFragment fragment;

  ShowMmsPreviewRunnable(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    fragment.showMmsPreview();
  }
}
