/*
 * Declares a single no-argument callback, onPushCountChange, for implementers.
 */
package com.project.materialmessaging.fragments.callbacks;

public interface PushListListener {

    void onPushCountChange();

}
