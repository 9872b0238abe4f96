/*
 * A dialog that asks the user to donate through the host activity's billing processor and lets
 * them hide the donate option. The positive button starts the purchase of DONATION_PRODUCT_ID and
 * logs an analytics event. While the hide preference is unset, a neutral button sets it, refreshes
 * the host's options menu, and logs its own event.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.utils.DialogUtils;
import com.project.materialmessaging.utils.Preferences;

public class DonateFragment extends DialogFragment {
    public static final String IN_APP_BILLING_KEY = "YOUR_IN_APP_BILLING_PUBLIC_KEY";
    /**
     * Read once in the static initializer, so switching it only takes effect when the class is
     * next loaded.
     */
    private static boolean TESTING = false;
    public static String DONATION_PRODUCT_ID;

    static {
        // Actual donation
        DONATION_PRODUCT_ID = "material_messaging_donation";

        // When TESTING is true, the product id set just above is replaced before any purchase can
        // use it.
        if (TESTING) {
            DONATION_PRODUCT_ID = "android.test.purchased";
        }
    }


    Messager mActivity;

    public static DonateFragment newInstance() {
        DonateFragment lDonateFragment = new DonateFragment();

        return lDonateFragment;
    }

    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);

        mActivity = (Messager)aActivity;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle aSavedInstanceState) {
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(mActivity);

        lBuilder.setTitle(R.string.donate);
        lBuilder.setMessage(R.string.donate_message);

        lBuilder.setPositiveButton(R.string.donate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialog, int aWhich) {
                // Needs the host Messager's mBillingProcessor to be ready when the button is
                // tapped. The purchase flow runs against the host activity.
                mActivity.mBillingProcessor.purchase(mActivity, DONATION_PRODUCT_ID);

                AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "DonateFragment", "Donate");
            }
        });
        lBuilder.setNegativeButton(R.string.cancel, null);
        // The hide button is offered only while the preference is still false, so after hiding it
        // does not appear again.
        if (!Preferences.sInstance.hideDonate()) {
            lBuilder.setNeutralButton(R.string.hide, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface aDialogInterface, int aI) {
                    Preferences.sInstance.setHideDonate(true);

                    // Asks the host to rebuild its options menu so it reflects the new hide
                    // preference.
                    mActivity.supportInvalidateOptionsMenu();

                    AnalyticsManager.sInstance.sendEvent(ConversationsFragment.class.getSimpleName(), "DonateFragment", "Hide");
                }
            });
        }

        return DialogUtils.create(lBuilder);
    }

    /**
     * Catches the IllegalStateException FragmentManager throws when the activity has already saved
     * its state. In that case the dialog is skipped instead of crashing.
     */
    public void show(Messager aActivity) {
        try {
            super.show(aActivity.getSupportFragmentManager(), DonateFragment.class.getSimpleName());
        } catch (IllegalStateException lE) {
            lE.printStackTrace();
        }
    }
}
