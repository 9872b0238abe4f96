package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$107$1$1
  implements Runnable
{
  final NavigationDrawerFragment$107$1 parent;
  
  NavigationDrawerFragment$107$1$1(NavigationDrawerFragment$107$1 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Recreates the activity so the newly stored font applies everywhere.
   */
  public void run()
  {
    parent.parent.fragment.mContext.recreate();
  }
}
