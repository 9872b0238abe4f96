package com.project.materialmessaging.fragments;

class NavigationDrawerFragment$110$1
  implements Runnable
{
  final NavigationDrawerFragment$110 parent;
  
  NavigationDrawerFragment$110$1(NavigationDrawerFragment$110 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Opens the animation spinner's dropdown.
   */
  public void run()
  {
    parent.fragment.mAnimationSpinner.performClick();
  }
}
