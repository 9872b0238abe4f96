package com.project.materialmessaging.utils;

import android.support.v4.app.Fragment;

/**
 * Common type of the view pager's pages (conversations and thread), so the pager adapter can
 * hand out either one.
 */
public abstract class BaseFragment extends Fragment {
}
