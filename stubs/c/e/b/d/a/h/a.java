// Plain stand-in for Play Core's OnCompleteListener (shortened name c.e.b.d.a.h.a).
package c.e.b.d.a.h;

public interface a<T> {
    void a(r<T> task);
}
