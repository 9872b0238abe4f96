/*
 * Recreates the activity held in the drawer fragment's mContext after a font change has been
 * stored.
 */
package com.project.materialmessaging.fragments;

class FontTypeRecreateRunnable
  implements Runnable
{
  final FontTypeItemSelectedListener parent;
  
  FontTypeRecreateRunnable(FontTypeItemSelectedListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.parent.fragment.mContext.recreate();
  }
}
