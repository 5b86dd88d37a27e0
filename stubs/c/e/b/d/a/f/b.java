// Plain stand-in for Play Core's review result receiver (shortened name c.e.b.d.a.f.b): the review dialog's answer
// completes the task.
package c.e.b.d.a.f;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import c.e.b.d.a.h.n;

public final class b extends ResultReceiver {
    private final n<Void> completion;

    public b(Handler handler, n<Void> completion) {
        super(handler);
        this.completion = completion;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        completion.b(null);
    }
}
