/*
 * Blurs a copy of a bitmap with RenderScript's intrinsic Gaussian blur and returns the copy; on
 * any failure it returns the input unchanged.
 */
package com.project.materialmessaging.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class Blur {
    public static Bitmap fastblur(Context context, Bitmap bitmap, float radius) {
        Bitmap result = bitmap;
        try {
            // The blur is written into this mutable copy, so the caller's bitmap is only read.
            final Bitmap outputBitmap = bitmap.copy(bitmap.getConfig(), true);

            final RenderScript renderScript = RenderScript.create(context);

            final Allocation input = Allocation.createFromBitmap(renderScript,    // context
                    bitmap,    // source
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(renderScript, input.getType());

            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript,
                    Element.U8_4(renderScript));
            // ScriptIntrinsicBlur accepts radii above 0 up to 25. A radius such as 30 throws, the
            // Throwable catch takes it, and the original bitmap is returned.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(outputBitmap);
            // Destroying the context frees its allocations and script as well.
            renderScript.destroy();

            result = outputBitmap;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }
}
