// Plain stand-in for Play Core's listener queue of a task (shortened name c.e.b.d.a.h.q): a(entry) adds, b(task) hands
// the finished task to every entry added so far.
package c.e.b.d.a.h;

import java.util.ArrayDeque;
import java.util.Queue;

public final class q<T> {
    private final Queue<g_2<T>> entries = new ArrayDeque<>();

    public synchronized void a(g_2<T> entry) {
        entries.add(entry);
    }

    public void b(r<T> task) {
        while (true) {
            g_2<T> entry;
            synchronized (this) {
                entry = entries.poll();
            }
            if (entry == null) {
                return;
            }
            entry.a(task);
        }
    }
}
