/*
 * Applies a font chosen in layout XML to a text view: init reads the fontName attribute of the
 * CustomViews styleable and maps the strings "0" to "12" onto font files in the assets fonts
 * folder. The two attribute-taking constructors feed their XML set to init, while the context-only
 * constructor passes null so the view keeps its default typeface.
 */
package com.norvevex.muzee.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norvevex.muzee.R;

/**
 * Custom TextView
 */

public class CustomTextView extends AppCompatTextView {

    /**
     * Attributes from the layout go straight to init after super has set up the view.
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Views made in code get no attributes, so init receives null and no font is set.
     */
    public CustomTextView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {

           // Pulls only the CustomViews attributes out of the XML set; the array is recycled at
           // the end of this block.
           TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomViews);

            // Null when no fontName is given, which leaves the view's typeface as it was.
            String fontName = attributeArray.getString(R.styleable.CustomViews_fontName);

            if (fontName != null) {
                // The switch uses String.equals, so "11" maps to Roboto_Condensed_Regular and
                // never to the "1" case; any other value changes nothing.
                switch (fontName) {
                    case "0":
                        // The font is read from assets each time a view is constructed, producing
                        // one Typeface per view.
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Bauhaus_.ttf"));
                        break;
                    case "1":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/helvmn.ttf"));
                        break;
                    case "2":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/OCRB10PitchBT Regular.otf"));
                        break;
                    case "3":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto_Regular.ttf"));
                        break;
                    case "4":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto_Thin.ttf"));
                        break;
                    case "5":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto-Medium.ttf"));
                        break;
                    case "6":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto_Bold.ttf"));
                        break;
                    case "7":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Brandon_reg.otf"));
                        break;
                    case "8":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Brandon_med.otf"));
                        break;
                    case "9":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Brandon_bld.otf"));
                        break;
                    case "10":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto_Light.ttf"));
                        break;
                    case "11":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Roboto_Condensed_Regular.ttf"));
                        break;
                    case "12":
                        setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/MyriadPro_Regular.otf"));
                        break;
                }
            }
            // Hands the TypedArray back to the pool; reading it after this point is not allowed.
            attributeArray.recycle();
        }
    }
}
