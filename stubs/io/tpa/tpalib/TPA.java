// Stand-in for io.tpa.tpalib.TPA of the TPA crash-reporting SDK (not served, and its service cannot
// be reached): takes the configuration it is started with and reports nothing.
package io.tpa.tpalib;

import android.content.Context;

public class TPA {
    public static void initialize(Context context, TpaConfiguration configuration) {
    }
}
