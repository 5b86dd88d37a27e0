/*
 * Runs when the network dialog is cancelled rather than closed by a button, as by the back key;
 * like the cancel button, it only clears NetworkUtil.dialogShowing.
 */
package naverlogin.util.network;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 뒤로가기 등으로 다이얼로그가 닫힐 때.
 */
public class DismissListener implements DialogInterface.OnCancelListener {

    public final Context context;
    public final NetworkUtil.NetworkDialogCallback callback;

    public DismissListener(Context context, NetworkUtil.NetworkDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        NetworkUtil.dialogShowing = false;
    }
}
