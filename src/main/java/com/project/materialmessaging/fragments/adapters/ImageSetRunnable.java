package com.project.materialmessaging.fragments.adapters;

import android.graphics.drawable.BitmapDrawable;

/**
 * Main-thread step that applies a loaded image to the holder captured when the load started.
 */
class ImageSetRunnable implements Runnable {
    final ContactImageRunnable parent;

    BitmapDrawable image;

    ImageSetRunnable(ContactImageRunnable contactImageRunnable, BitmapDrawable image) {
        this.parent = contactImageRunnable;
        this.image = image;
    }

    /**
     * The holder may have been rebound to another contact by now, in which case the image is
     * dropped.
     */
    public void run() {
        if (this.parent.holder.contactImage.getTag() == this.parent.contact) {
            this.parent.holder.contactImage.setImageDrawable(image);
        }
    }
}
