/* Stand-in for the ad SDK: the served one loads its code from a dex file at run time, which the JVM can't run. */
package com.facebook.ads;

import android.content.Context;

/** The same small badge as AdChoicesView, placed in a native ad layout. */
public class AdOptionsView extends AdChoicesView {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context, ad, false);
    }
}
