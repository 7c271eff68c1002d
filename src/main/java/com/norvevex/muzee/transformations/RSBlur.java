package com.norvevex.muzee.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur with the platform's RenderScript intrinsic. Any failure of RenderScript (e.g. no
 * RenderScript on the device) comes out as RSRuntimeException, which callers catch to fall back
 * to FastBlur.
 */
public class RSBlur {
    private static RSBlur ourInstance;
    private final RenderScript mRenderScript;

    private RSBlur(Context context) {
        mRenderScript = RenderScript.create(context.getApplicationContext());
    }

    public static RSBlur getInstance(Context context) {
        if (ourInstance == null) {
            try {
                ourInstance = new RSBlur(context);
            } catch (RSRuntimeException e) {
                throw e;
            } catch (Throwable t) {
                throw new RSRuntimeException("RenderScript unavailable: " + t);
            }
        }
        return ourInstance;
    }

    /**
     * Blurs the bitmap in place and returns it; the radius is clamped to 1..25.
     */
    public Bitmap blur(Bitmap bitmap, int radius) {
        try {
            Allocation input = Allocation.createFromBitmap(mRenderScript, bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(mRenderScript, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            input.destroy();
            output.destroy();
            script.destroy();
            return bitmap;
        } catch (RSRuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RSRuntimeException("RenderScript blur failed: " + t);
        }
    }
}
