// Plain stand-in for Play Core's TaskCompletionSource (shortened name c.e.b.d.a.h.n): a is its task.
package c.e.b.d.a.h;

public final class n<T> {
    public final r<T> a = new r<>();

    public void b(T result) {
        a.a(result);
    }

    public void a(Exception exception) {
        a.b(exception);
    }
}
