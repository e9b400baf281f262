// Stand-in for Audience Network's native ad view (no ad network here): a plain grey view of the
// asked height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAdView {
    /**
     * Only HEIGHT_300 exists here, while the real enum offers more heights.
     */
    public enum Type {
        HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeAd ad, Type type) {
        View view = new View(context);
        view.setBackgroundColor(0xFFE0E0E0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.height * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
