// Stand-in for the ads SDK, which no registry serves: there is no ad network here.
package c.a.b.a.a;

import android.content.Context;

/**
 * The interstitial. A load fills the slot at once; showing shows nothing, empties the slot and
 * reports the close to the listener.
 */
public class j {

    public boolean loaded;
    public b_2 listener;

    public j(Context context) {
    }

    public void f(String adUnitId) {
    }

    public void c(d request) {
        loaded = true;
    }

    public void d(b_2 listener) {
        this.listener = listener;
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        loaded = false;
        if (listener != null) {
            listener.f();
        }
    }
}
