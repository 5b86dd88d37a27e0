package naverlogin.util.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.quadavel.android.petsbemall.R;

/**
 * 네트워크 상태 확인 유틸입니다.
 *
 */
public class NetworkUtil {

    /**
     * Keeps retry dialogs from stacking: while it is true, no new dialog is shown. This class sets
     * it to false only when showing the dialog fails.
     */
    public static boolean dialogShowing;

    /**
     * 네트워크 상태를 검사합니다.<br>
     *
     * @param context   컨텍스트
     * @param showAlert 결과 노출 여부
     *
     * @param callback  네트워크 미가용 시<br>재시도 또는 취소 버튼 액션을 위한 콜백.
     *
     * @return 네트워크 연결 상태
     */
    public static boolean checkNetworkAvailable(final Context context, final boolean showAlert, final NetworkDialogCallback callback) {

        // The result is true only when an active network exists and is connected. If the lookup
        // throws, the network counts as available, so no alert is shown.
        boolean ret = true;                          // 연결 상태 초기화

        try {                                       // 예외 처리

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // A null active network means there is no connection.
            ret = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();

            ret = true;                              // 예외 발생 시 연결 상태
        }

        // 네트워크 미가용 처리 ========================
        if (ret == false) {
            if (showAlert) {                            // 결과 alert 노출
                if (callback == null) {                 // 콜백 미지정 시
                    Toast.makeText(context, context.getString(R.string.naveroauthlogin_string_network_state_not_available), Toast.LENGTH_LONG).show();
                } else {                            // 콜백 지정 시
                    // Only one dialog is shown at a time, and never on an Activity that is already
                    // finishing.
                    if (dialogShowing == false && context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                        // Set before show, and cleared again if show fails below.
                        dialogShowing = true;                // 다이얼로그 활성 플래그 처리
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setMessage(context.getString(R.string.naveroauthlogin_string_network_state_not_available));
                        builder.setPositiveButton(context.getString(R.string.retry), new RetryListener(context, callback));  //재시도
                        builder.setNegativeButton(android.R.string.cancel, new CancelListener(context, callback));          //취소
                        builder.setOnCancelListener(new DismissListener(context, callback));                                //뒤로가기등으로 인한 dismiss
                        try {
                            builder.show();
                        } catch(Exception e) {
                            e.printStackTrace();
                            dialogShowing = false;
                        }
                    }

                }

            }
        } //========================================

        return ret;
    }

    /**
     * This marker type has no methods. The retry, cancel and dismiss listeners receive it.
     */
    public interface NetworkDialogCallback {
    }

    public static String getNetworkType(Context context) {

        // Mobile is checked first, so with both mobile and Wi-Fi connected the result is "cell".
        if(isNetworkTypeConnected(context, ConnectivityManager.TYPE_MOBILE)) {
                    return "cell";
        } else {
            if(isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI)) {
                return "wifi";
            } else {
                return "other";
            }
        }
    }

    /**
     * Returns true if any known network of the given ConnectivityManager.TYPE_* value is
     * connected. A null manager or any exception gives false.
     */
    public static boolean isNetworkTypeConnected(Context context, int type) {
        boolean ret = false;

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {

                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if(networkInfo != null) {
                        if(type == networkInfo.getType() && networkInfo.isConnected()) {
                            ret = true;
                            break;
                        }

                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
