// Plain stand-in for Play Core's completion-listener entry (shortened name c.e.b.d.a.h.g_2): runs its listener with the
// finished task on its executor.
package c.e.b.d.a.h;

import java.util.concurrent.Executor;

public final class g_2<T> {
    private final Executor executor;
    private final a<T> listener;

    public g_2(Executor executor, a<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void a(final r<T> task) {
        executor.execute(() -> listener.a(task));
    }
}
