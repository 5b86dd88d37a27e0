// Plain stand-in for Play Core's ReviewException (shortened name c.e.b.d.a.f.e): the review service could not be had.
package c.e.b.d.a.f;

public final class e extends Exception {
    public e() {
        super("Play Store app is either not installed or not the official version");
    }
}
