// Stand-in for the ads SDK, which no registry serves: there is no ad network here.
package c.a.b.a.a;

/** Listener of an interstitial; f() runs when a shown ad is closed. */
public class b_2 {

    public void f() {
    }
}
