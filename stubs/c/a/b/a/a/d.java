// Stand-in for the ads SDK, which no registry serves: there is no ad network here.
package c.a.b.a.a;

/** An ad request, built by new d.a_2().d(). */
public class d {

    public static class a_2 {

        public d d() {
            return new d();
        }
    }
}
