/*
 * Posts and removes the single ongoing motion call notice. Any instance, built from any Context,
 * can remove a notice another instance posted, because both operations use one fixed id.
 */
package com.norbelor.motioncall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The ongoing status-bar notice shown while motion call is on. Every instance posts and cancels
 * the same notification id, so the screen and the receiver address one notice.
 */
public class NotificationMotionCall {
	/**
	 * Posting again under this id replaces the notice, so two showNotify calls still leave one.
	 */
	private static final int NOTIFICATION_ID = 1;

	Context mContext;
	NotificationManager mNotificationManager;

	public NotificationMotionCall(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotify() {
		// A tap on the notice opens the settings screen.
		Intent intent = new Intent(mContext, MotionCallPreferenceActivity.class);
		// The same Intent and request code 0 give every call an equal PendingIntent, and
		// FLAG_IMMUTABLE stops senders from changing it.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		Notification noti = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.status_imaage)
				.setContentTitle(mContext.getText(R.string.motion_call_working))
				.setContentText(mContext.getText(R.string.noti_click))
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.build();
		// Being ongoing, the notice cannot be swiped away and stays until it is cancelled by id.
		mNotificationManager.notify(NOTIFICATION_ID, noti);
	}

	public void removeNotify() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
