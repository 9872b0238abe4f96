/*
 * Runnable that has the thread fragment reload its adapter, for posting to a handler.
 */
package com.project.materialmessaging.fragments;

class ReloadAdapterRunnable
  implements Runnable
{
  final ThreadFragment fragment;

  ReloadAdapterRunnable(ThreadFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    fragment.reloadAdapter();
  }
}
