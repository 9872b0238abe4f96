/*
 * Last step of the thread display chain; it calls reloadAdapter on the this$0 reached through the
 * enclosing runnables.
 */
package com.project.materialmessaging.fragments;

class DisplayThreadReloadRunnable
  implements Runnable
{
  final DisplayThreadRestoreRunnable this$3;

  DisplayThreadReloadRunnable(DisplayThreadRestoreRunnable outer)
  {
    this$3 = outer;
  }

  public void run()
  {
    this$3.this$2.this$1.this$0.reloadAdapter();
  }
}
