/*
 * Relabels the time picker dialog's done button with the next string.
 */
package com.project.materialmessaging.fragments;

import com.project.materialmessaging.R;

import android.widget.TextView;

import com.android.datetimepicker.time.TimePickerDialog;

import java.lang.reflect.Field;

class TimePickerNextLabelRunnable
  implements Runnable
{
  final ThreadFragment fragment;
  final TimePickerDialog timePickerDialog;

  TimePickerNextLabelRunnable(ThreadFragment fragment, TimePickerDialog timePickerDialog)
  {
    this.fragment = fragment;
    this.timePickerDialog = timePickerDialog;
  }

  public void run()
  {
    try
    {
      // the dialog's done button is private, so relabel it via reflection
      Field field = TimePickerDialog.class.getDeclaredField("mDoneButton");
      // Without this, get throws IllegalAccessException on the private field.
      field.setAccessible(true);
      ((TextView)field.get(timePickerDialog)).setText(R.string.next);
      return;
    }
    catch (Exception e)
    {
      // Any failure, such as a missing field or a null button making setText throw, is only
      // logged, and the label stays as the dialog set it.
      e.printStackTrace();
    }
  }
}
