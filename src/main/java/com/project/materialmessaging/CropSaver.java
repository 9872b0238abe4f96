/*
 * Runs on the executor and writes CropActivity's cropped bitmap as a JPEG to "temp_global" in the
 * cache directory, retrying at lower quality on OutOfMemoryError, then sets the activity's result
 * and finishes it.
 */
package com.project.materialmessaging;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

class CropSaver implements Runnable
{
    final CropActivity activity;

    CropSaver(CropActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void run()
    {
        // Any other exception, such as a failed file open, lands in the outer catch, so neither
        // setResult nor finish runs and the activity stays open.
        try
        {
            File file = new File( activity.getCacheDir(), "temp_global");

            // JPEG quality, stepping 100, 90, 80, 70, 60 across the five tries; after the fifth
            // failure the loop ends with didSave false.
            int ratio = 100;

            // Retry with lower JPEG quality when running out of memory
            boolean didSave = false;
            int tries = 0;
            while(!didSave && tries < 5)
            {
                try
                {
                    Bitmap bmp = activity.mCropImageView.getCroppedBitmap();
                    FileOutputStream out = new FileOutputStream(file);
                    try
                    {
                        bmp.compress(Bitmap.CompressFormat.JPEG, ratio, out);
                    }
                    finally
                    {
                        // Closes the stream even when compress throws.
                        out.close();
                    }
                    didSave = true;
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    tries++;
                    ratio -= 10;
                }
            }

            // RESULT_OK only when a try saved the file; finish is called from the executor thread.
            activity.setResult(didSave ? CropActivity.RESULT_OK : CropActivity.RESULT_CANCELED);
            activity.finish();
        }
        catch (Exception e ) { e.printStackTrace(); }
    }

}
