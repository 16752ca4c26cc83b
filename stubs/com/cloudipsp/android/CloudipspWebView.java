// Stand-in for the Cloudipsp (Fondy) payment SDK (not served here): no payment can be made, so Google Pay is reported unsupported; only the members this app calls.
package com.cloudipsp.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the SDK shows a bank's 3-D Secure page; empty here. */
public class CloudipspWebView extends FrameLayout implements CloudipspView {
    public CloudipspWebView(Context context, AttributeSet attrs) { super(context, attrs); }
}
