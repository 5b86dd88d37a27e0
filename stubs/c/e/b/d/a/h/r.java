// Plain stand-in for Play Core's Task (shortened name c.e.b.d.a.h.r): e() is isSuccessful, d() getResult, b the
// listener queue, c() hands a finished task to its listeners, b(exception) fails it.
package c.e.b.d.a.h;

public final class r<T> {
    public final q<T> b = new q<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean e() {
        return complete && exception == null;
    }

    public synchronized T d() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public void a(T result) {
        synchronized (this) {
            if (complete) {
                return;
            }
            this.result = result;
            complete = true;
        }
        b.b(this);
    }

    public void b(Exception exception) {
        synchronized (this) {
            if (complete) {
                return;
            }
            this.exception = exception;
            complete = true;
        }
        b.b(this);
    }

    public void c() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        b.b(this);
    }
}
