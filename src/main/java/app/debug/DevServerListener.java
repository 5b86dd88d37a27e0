/*
 * Dialog click handler that saves a fixed dev base URL as the CustomURL preference, then returns
 * result code 987 and closes the activity held by the host adapter.
 */
package app.debug;

import android.content.DialogInterface;

import common.util.AppUtils;

import com.quadavel.android.petsbemall.etc.DebugActivity;

public class DevServerListener implements DialogInterface.OnClickListener
{
	public final DebugActivity.DebugListAdapter host;

	public DevServerListener(DebugActivity.DebugListAdapter host)
	{
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The preference is written before finish(), so whichever screen receives result 987 can
		// already read the new URL.
		AppUtils.putString(host.activity, "CustomURL", "https://dev.shop.example");
		host.activity.setResult(987);
		host.activity.finish();
	}
}
