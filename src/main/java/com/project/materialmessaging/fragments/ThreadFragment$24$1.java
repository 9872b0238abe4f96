package com.project.materialmessaging.fragments;

/**
 * The thread's vibration-pattern choice, applied by VibrationPatternRunnable.
 */
class ThreadFragment$24$1
  extends VibrationPatternRunnable
{
  ThreadFragment$24$1(ThreadFragment$24 this$1, int position)
  {
    super(new VibrationPatternItemClickListener(this$1.this$0), position);
  }
}
