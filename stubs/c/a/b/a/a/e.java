// Stand-in for the ads SDK, which no registry serves: there is no ad network here.
package c.a.b.a.a;

/** A banner size; m is the one the banner asks for. */
public class e {

    public static final e m = new e();
}
