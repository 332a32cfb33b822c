/*
 * Helper with one static method that builds and posts a notification with the alarm icon, a title
 * and a text.
 */
package br.com.galdavio.android.antifurtow.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.galdavio.android.antifurtow.R;

/**
 * Posts the app's notifications.
 */
public class NotificationUtil {

	/**
	 * Posts notification id on the channel, creating the channel where Android needs one. Tapping
	 * it opens the intent.
	 */
	public static void create(Context context, Intent intent, String title, String msg, int id, String channel) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android 8.0 (API 26); the channel id also serves as its visible
		// name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
		}
		// The notification id doubles as the request code, so notifications with different ids
		// keep separate intents. Reposting the same id replaces the intent's extras through
		// FLAG_UPDATE_CURRENT.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
				.setSmallIcon(R.drawable.ic_alarme)
				.setContentTitle(title)
				.setContentText(msg)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
