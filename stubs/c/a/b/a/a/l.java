// Stand-in for the ads SDK, which no registry serves: there is no ad network here.
package c.a.b.a.a;

import android.content.Context;

/** The SDK's entry point; starting it has nothing to set up. */
public class l {

    public static void a(Context context) {
    }
}
