/*
 * Handles a press of the network dialog's cancel button by clearing the shared
 * NetworkUtil.dialogShowing flag; it neither rechecks the network nor calls the stored callback.
 */
package naverlogin.util.network;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 취소 버튼: 다이얼로그를 닫습니다.
 */
public class CancelListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final NetworkUtil.NetworkDialogCallback callback;

    public CancelListener(Context context, NetworkUtil.NetworkDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same static flag is cleared by the dismiss and retry listeners, so every way out of
        // the dialog resets it.
        NetworkUtil.dialogShowing = false;
    }
}
