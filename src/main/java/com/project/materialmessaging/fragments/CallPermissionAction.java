/*
 * Handles a delivered call permission change by either asking the user to confirm the call or
 * dialling the number at once.
 */
package com.project.materialmessaging.fragments;

import android.content.Intent;
import android.net.Uri;

import com.project.materialmessaging.managers.AnalyticsManager;
import com.project.materialmessaging.managers.permissions.CallPermissionChangeAction;
import com.project.materialmessaging.managers.permissions.CallPermissionsChange;
import com.project.materialmessaging.utils.Preferences;

class CallPermissionAction implements CallPermissionChangeAction {
    final ThreadFragment fragment;

    CallPermissionAction(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public void isRelevant(CallPermissionsChange callPermissionsChange) {
        // With call confirmation on, an analytics event is sent and a CALL ConfirmFragment for the
        // number is shown instead. The return stops the direct call below from running as well.
        if (Preferences.sInstance.callConfirm()) {
            AnalyticsManager.sInstance.sendEvent(ThreadFragment.class.getSimpleName(), "onOptionsItemSelected", "call");
            ConfirmFragment.newInstance(ConfirmFragment.ConfirmFragmentType.CALL, callPermissionsChange.mTelephone).show(fragment.mActivity);
            return;
        }
        // ACTION_CALL with a tel: URI places the call directly. For example, mTelephone "5551234"
        // gives "tel:5551234".
        Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + callPermissionsChange.mTelephone));
        fragment.mActivity.startActivity(callIntent);
    }
}
