/*
 * On the boot broadcast, reads two boolean preferences, whose keys are string resources looked up
 * by name. It starts LockScreenService only when both are true, and otherwise ends the process
 * with System.exit.
 */
package cn.com.lw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppSettings;

public class StartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any other action falls through and does nothing.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			AppSettings settings = new AppSettings(context);

			Boolean autoStart = settings.preferences.getBoolean(
					context.getString(settings.getResourceId("string", "start")), false);

			Boolean lockScreen = settings.preferences.getBoolean(
					context.getString(settings.getResourceId("string", "lockScreen")), false);

			if (autoStart && lockScreen)
			{
				context.startService(new Intent(context, LockScreenService.class));
			}
			else
			{
				System.exit(0);
			}
		}
	}
}
