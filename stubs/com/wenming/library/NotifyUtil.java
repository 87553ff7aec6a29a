// Stand-in for NotifyUtil: written from this app's caller; posts a big-text notification through NotificationManager.
package com.wenming.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotifyUtil {

    private final Context context;
    private final int notifyId;
    private final Uri soundUri;

    /**
     * @param soundUri       uri string of the sound to play
     * @param useCustomSound true to play soundUri, false to play the default notification sound
     */
    public NotifyUtil(Context context, int notifyId, String soundUri, boolean useCustomSound) {
        this.context = context;
        this.notifyId = notifyId;
        this.soundUri = useCustomSound && soundUri != null
                ? Uri.parse(soundUri)
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /** Posts a notification whose content text expands to several lines, under this util's id. */
    public void notify_normail_moreline(PendingIntent pendingIntent, int smallIcon, String ticker,
                                        String title, String content,
                                        boolean sound, boolean vibrate, boolean lights) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel's sound and alerts cannot change once created, so each combination gets its own.
        String channelId = "notify_" + Integer.toHexString(
                (soundUri + "|" + sound + "|" + vibrate + "|" + lights).hashCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title,
                    NotificationManager.IMPORTANCE_HIGH);
            if (sound) {
                channel.setSound(soundUri, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            } else {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            channel.enableLights(lights);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        int defaults = 0;
        if (sound) {
            builder.setSound(soundUri);
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);

        manager.notify(notifyId, builder.build());
    }
}
