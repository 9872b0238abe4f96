package com.project.materialmessaging.fragments.adapters;

import android.graphics.drawable.BitmapDrawable;

/**
 * Main-thread step that applies a loaded image to the holder captured when the load started.
 */
class ImageSetRunnable implements Runnable {
    final ContactImageRunnable outer1;

    BitmapDrawable imageOne;

    ImageSetRunnable(ContactImageRunnable contactImageRunnable, BitmapDrawable imageOne) {
        this.outer1 = contactImageRunnable;
        this.imageOne = imageOne;
    }

    /**
     * The holder may have been rebound to another contact by now, in which case the image is
     * dropped.
     */
    public void run() {
        if (this.outer1.holder.contactImage.getTag() == this.outer1.contact) {
            this.outer1.holder.contactImage.setImageDrawable(imageOne);
        }
    }
}
