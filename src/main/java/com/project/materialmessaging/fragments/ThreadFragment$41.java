package com.project.materialmessaging.fragments;

import android.widget.TextView;

import com.android.datetimepicker.time.TimePickerDialog;

import java.lang.reflect.Field;

class ThreadFragment$41
  implements Runnable
{
  final ThreadFragment this$0;
  final TimePickerDialog val$timePickerDialog;

  ThreadFragment$41(ThreadFragment fragment, TimePickerDialog timePickerDialog)
  {
    this$0 = fragment;
    val$timePickerDialog = timePickerDialog;
  }

  public void run()
  {
    // Any failure, such as a renamed field or a non-TextView value, is logged and the button keeps
    // its default text.
    try
    {
      // the dialog's done button is private, so relabel it via reflection
      Field field = TimePickerDialog.class.getDeclaredField("mDoneButton");
      field.setAccessible(true);
      ((TextView)field.get(val$timePickerDialog)).setText(2131296503);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
