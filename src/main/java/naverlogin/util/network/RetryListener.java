/*
 * Handles the network dialog's retry button: it clears NetworkUtil.dialogShowing, then runs the
 * network check again with the context and callback it was built with.
 */
package naverlogin.util.network;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 재시도 버튼: 다이얼로그를 닫고 네트워크 상태를 다시 검사합니다.
 */
public class RetryListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final NetworkUtil.NetworkDialogCallback callback;

    public RetryListener(Context context, NetworkUtil.NetworkDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared first, so it is already false when checkNetworkAvailable runs again.
        NetworkUtil.dialogShowing = false;
        // 네트워크 상태를 다시 검사한다.
        NetworkUtil.checkNetworkAvailable(context, true, callback);
    }
}
