/*
 * Makes each test-menu row clickable and maps its adapter position to an action on the
 * TestActivity passed in as the MenuListener. Positions 0, 4 and 5 pick a fixed address and open
 * it through openDetail. Position 1 fetches the Firebase messaging token for PushTokenListener, 2
 * opens an image picker, and 3 starts SampleWebViewActivity.
 */
package app.login.menu;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quadavel.android.petsbemall.R;
import com.quadavel.android.petsbemall.main.controller.sample.TestActivity;

public class MenuViewHolder extends RecyclerView.ViewHolder {
	public TextView label;

	public MenuViewHolder(@NonNull View itemView, MenuListener menuListener) {
		super(itemView);
		label = itemView.findViewById(R.id.tvText);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				// NO_POSITION means the row has no current adapter position, such as while it is
				// being removed, so the click is ignored.
				if (position != RecyclerView.NO_POSITION)
				{
					// The listener must be a TestActivity, or this cast throws ClassCastException.
					TestActivity activity = (TestActivity) menuListener;
					String url;
					if (position == 0) {
						url = "http://dev.samplestore.example/sample/sampleAppInterface";
					} else if (position == 1) {
						FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushTokenListener(activity));
						return;
					} else if (position == 2) {
						Log.i("getAlbum", "Call");
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						intent.setType("vnd.android.cursor.dir/image");
						// The chosen image comes back to the activity's onActivityResult with
						// request code 3333.
						activity.startActivityForResult(intent, 3333);
						return;
					} else if (position == 3) {
						activity.startActivity(new Intent(activity, SampleWebViewActivity.class));
						return;
					} else if (position == 4) {
						url = "https://tester.example/TestIndex/sampleStore/webToAppInterface.html";
					} else if (position == 5) {
						url = "https://web.nicepay.co.kr/demo/v3/mobileReq.jsp";
					} else {
						return;
					}
					activity.openDetail(url);
				}
			}
		});
	}
}
