/*
 * Dialog fragment that shows a grid of round colour swatches and saves the tapped colour to the
 * preference chosen by its Type. The starting colour, the thread id and the Type travel in the
 * fragment arguments and are read back in onCreate. These values then set the ringed swatch, the
 * dialog title and where apply writes the colour. A tap calls apply and then dismisses; Cancel
 * saves nothing.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.classes.UpdateBackground;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.fragments.classes.NotifyConversationUpdated;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.MaterialColorPalette;
import com.project.materialmessaging.utils.Preferences;
import com.project.materialmessaging.utils.ThreadUtils;
import com.project.materialmessaging.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Grid of colour swatches (the Material palette plus white and black); a tap stores the colour for
 * the Type the picker was opened for and closes it. The current colour is ringed.
 */
public class ColorPicker extends DialogFragment {

    /**
     * Argument keys; the values live in the arguments bundle, so they survive when the fragment is
     * re-created.
     */
    private static final String COLOR = "COLOR";
    private static final String THREAD_ID = "THREAD_ID";
    private static final String TYPE = "TYPE";

    /**
     * What the picked colour is for: every conversation's colour, the background of every thread,
     * one thread's colour, one thread's background, or one thread's notification LED.
     */
    public enum Type {
        GLOBAL_COLOR, GLOBAL_BACKGROUND_COLOR, THREAD_COLOR, BACKGROUND_COLOR, LED_COLOR
    }

    Messager mActivity;
    /**
     * The swatch whose colour equals this value with == is ringed, so only an exact ARGB match is
     * highlighted.
     */
    int mColor;
    /**
     * Thread whose preference is written; it is -1 when the picker is built without a thread id.
     */
    int mThreadId;
    Type mType;

    /**
     * For types that need no thread; the thread id is set to -1.
     */
    public static ColorPicker newInstance(int color, Type type) {
        return newInstance(color, -1, type);
    }

    /**
     * The LED colour of a thread's notifications.
     */
    public static ColorPicker newInstance(int color, int threadId) {
        return newInstance(color, threadId, Type.LED_COLOR);
    }

    /**
     * All values go into the arguments rather than a constructor, because a fragment is re-created
     * through its no-argument constructor.
     */
    public static ColorPicker newInstance(int color, int threadId, Type type) {
        ColorPicker fragment = new ColorPicker();

        Bundle args = new Bundle();
        args.putInt(COLOR, color);
        args.putInt(THREAD_ID, threadId);
        args.putSerializable(TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a Messager; the cast throws otherwise.
        mActivity = (Messager) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateDialog, so the fields are set when the grid
        // is built.
        mColor = getArguments().getInt(COLOR);
        mThreadId = getArguments().getInt(THREAD_ID);
        // Type was stored with putSerializable, so it must be cast back to the enum.
        mType = (Type) getArguments().getSerializable(TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Two slots more than the palette. For example, a 19-colour palette gives 21 entries, with
        // white at index 19 and black at index 20.
        final int[] colors = new int[MaterialColorPalette.COLORS.length + 2];
        System.arraycopy(MaterialColorPalette.COLORS, 0, colors, 0, MaterialColorPalette.COLORS.length);
        colors[colors.length - 2] = Color.WHITE;
        colors[colors.length - 1] = Color.BLACK;

        // Each swatch is 48dp square. The 16dp value is the grid padding, and half of it, 8dp, is
        // the gap between rows.
        final int size = ViewUtils.dipToPixels(mActivity, 48);
        int padding = ViewUtils.dipToPixels(mActivity, 16);

        GridView grid = new GridView(mActivity);
        // AUTO_FIT with a fixed column width fits as many 48dp columns as the width allows. The
        // uniform stretch mode spreads the leftover space evenly between them.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        grid.setVerticalSpacing(padding / 2);
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        grid.setPadding(padding, padding, padding, padding);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return colors.length;
            }

            public Object getItem(int position) {
                return colors[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View view, ViewGroup parent) {
                // Recycled views are reused, but a new drawable is built on every call because the
                // fill colour and ring width depend on the position.
                if (view == null) {
                    view = new View(mActivity);
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setColor(colors[position]);
                // The current colour gets a 4dp grey ring, and every other swatch gets a 1dp grey
                // ring.
                swatch.setStroke(ViewUtils.dipToPixels(mActivity, colors[position] == mColor ? 4 : 1), Color.GRAY);
                view.setBackground(swatch);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply runs first and then the dialog closes. For GLOBAL_COLOR, the per-thread
                // writes continue on the executor after the dialog is gone.
                apply(colors[position]);
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Both background types share one title, LED has its own, and THREAD_COLOR and
        // GLOBAL_COLOR fall to the default title.
        switch (mType) {
            case GLOBAL_BACKGROUND_COLOR:
            case BACKGROUND_COLOR:
                builder.setTitle(R.string.background);
                break;
            case LED_COLOR:
                builder.setTitle(R.string.led_color);
                break;
            default:
                builder.setTitle(R.string.color);
                break;
        }
        builder.setView(grid);
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        return DialogUtils.create(builder);
    }

    /**
     * A thread colour reaches the open thread through its preference listener. A background
     * colour replaces the background image (of the thread, or of every thread), and open threads
     * redraw it. The global colour is written to every thread off the main thread.
     */
    final void apply(final int color) {
        switch (mType) {
            case THREAD_COLOR:
                Preferences.sInstance.setContactColor(color, mThreadId);
                break;
            case LED_COLOR:
                Preferences.sInstance.setThreadsLedColor(color, mThreadId);
                break;
            case BACKGROUND_COLOR:
                Preferences.sInstance.setBackgroundColor(color, mThreadId);
                // The file name is "backround" followed by the thread id, for example backround42,
                // the same name the thread background loader reads. If no such file exists, delete
                // returns false, which is ignored here.
                new File(mActivity.getFilesDir(), "backround" + mThreadId).delete();
                EventBus.getDefault().post(new UpdateBackground());
                break;
            case GLOBAL_BACKGROUND_COLOR:
                Preferences.sInstance.setGlobalBackgroundColor(color);
                ThreadUtils.clearBackground(mActivity);
                break;
            case GLOBAL_COLOR:
                // Captured in a final local so the background task keeps this activity even if the
                // field changes later.
                final Messager messager = mActivity;
                ExecutorManager.mExecutor.execute(new Runnable() {
                    public void run() {
                        messager.showProgress();
                        // Every thread id gets the colour. A conversation already in the cache
                        // also has its cached image refreshed.
                        for (Integer threadId : ThreadUtils.getAllThreadIds(messager)) {
                            Preferences.sInstance.setContactColor(color, threadId);
                            MessageThread cachedConversation = ConversationsCache.sInstance.get(threadId);
                            if (cachedConversation != null) {
                                ConversationsCache.sInstance.updateCachedConversationImage(messager, cachedConversation);
                            }
                        }
                        // Posted once after the loop, not once per thread, so subscribers hear
                        // about the change only after every thread has been written.
                        EventBus.getDefault().post(new NotifyConversationUpdated());
                        messager.hideProgress();
                    }
                });
                break;
        }
    }

    /**
     * The fragment is tagged with the class's simple name. An IllegalStateException from the
     * fragment manager is printed, and the picker is then not shown.
     */
    public void show(Messager activity) {
        try {
            super.show(activity.getSupportFragmentManager(), ColorPicker.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
