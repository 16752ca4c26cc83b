// Stand-in for BlurKit (not served here): nothing this app calls blurs, so init has nothing to set up; only the members this app calls.
package io.alterac.blurkit;

import android.content.Context;

public final class BlurKit {
    private BlurKit() {}

    public static void init(Context context) {}
}
