/*
 * Supplies Messager's main pager with exactly two pages: position 0 builds a new
 * ConversationsFragment and position 1 a new ThreadFragment, matching Messager.CONVERSATIONS and
 * Messager.THREAD.
 */
package com.project.materialmessaging;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.project.materialmessaging.classes.FragmentPagerAdapter;
import com.project.materialmessaging.fragments.ConversationsFragment;
import com.project.materialmessaging.fragments.ThreadFragment;
import com.project.materialmessaging.utils.BaseFragment;

class MaterialAdapter extends FragmentPagerAdapter
{
    final Messager messager;

    public MaterialAdapter(Messager messager, FragmentManager fm) {
        super(fm);
        this.messager = messager;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position)
    {
        BaseFragment fragment = null;

        // Any position outside 0 and 1 falls through and returns null; getCount returning 2 keeps
        // the pager inside that range.
        switch(position)
        {
            case 0:
                fragment = ConversationsFragment.newInstance();
                break;

            case 1:
                fragment = ThreadFragment.newInstance();
                break;
        }

        return fragment;
    }
}
