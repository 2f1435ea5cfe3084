// Stand-in for the ads SDK, which no registry serves: there is no ad network here.
package c.a.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

/** The banner view: an empty frame, so it takes no room, since no ad is ever fetched. */
public class g extends FrameLayout {

    public g(Context context) {
        super(context);
    }

    public void setAdSize(e size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void b(d request) {
    }
}
