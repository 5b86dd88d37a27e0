/*
 * Dialog click handler that saves the URL typed into the given EditText as the CustomURL
 * preference, then returns result code 987 and finishes the host adapter's activity.
 */
package app.debug;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import common.util.AppUtils;

import com.quadavel.android.petsbemall.etc.DebugActivity;

public class UrlInputListener implements DialogInterface.OnClickListener
{
	public final DebugActivity.DebugListAdapter host;
	public final EditText urlInput;

	public UrlInputListener(DebugActivity.DebugListAdapter host, EditText urlInput)
	{
		this.host = host;
		this.urlInput = urlInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Empty text only shows a short toast and keeps the dialog's screen open without saving;
		// whitespace-only text is not empty and is saved as typed.
		if (urlInput.getText().toString().isEmpty())
		{
			Toast.makeText(host.activity, "URL을 입력하세요.", Toast.LENGTH_SHORT).show();
			return;
		}

		AppUtils.putString(host.activity, "CustomURL", urlInput.getText().toString());
		host.activity.setResult(987);
		host.activity.finish();
	}
}
