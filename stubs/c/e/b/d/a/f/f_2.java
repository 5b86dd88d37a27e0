// Plain stand-in for Play Core's requestReviewFlow request (shortened name c.e.b.d.a.f.f_2): it would ask the bound
// Play Store service for a ReviewInfo; that service is not part of this stand-in, so the request fails its task.
package c.e.b.d.a.f;

import c.e.b.d.a.h.n;

public final class f_2 implements Runnable {
    private final n<?> callbackSource;

    public f_2(h_2 service, n<?> source, n<?> callbackSource) {
        this.callbackSource = callbackSource;
    }

    @Override
    public void run() {
        callbackSource.a(new e());
    }
}
