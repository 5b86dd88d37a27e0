// Plain stand-in for Play Core's connection to the Play Store's review service (shortened name c.e.b.d.a.d.q): a(task)
// runs a request on the bound service. There is no Play Store here, so nothing implements it.
package c.e.b.d.a.d;

public interface q {
    void a(Runnable request);
}
