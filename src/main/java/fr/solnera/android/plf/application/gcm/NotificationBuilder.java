/*
 * Turns a PushMessage into a notification that opens LauncherActivity when tapped. The title is
 * the app name, and the message body fills both the collapsed and the expanded text, with the
 * default notification sound. For saved-search messages, the dks id travels as an intent extra,
 * and a positive badge becomes the notification number.
 */
package fr.solnera.android.plf.application.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.util.FPUtils;

public class NotificationBuilder {

    private static final String TAG = PushMessage.class.getSimpleName();

    private NotificationBuilder() {
    }

    /**
     * Factory method.
     */
    public static NotificationBuilder getInstance() {
        // Each call returns a new builder; no state is kept between calls.
        return new NotificationBuilder();
    }

    private int getSmallIcon() {
        // From Lollipop on, the notif_icon drawable is used; older versions get the launcher
        // mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notif_icon : R.mipmap.ic_launcher;
    }

    public Notification buildNotification(Context context, PushMessage pushMessage) {
        if (context == null) {
            // A null context or message yields no notification, so callers must handle a null
            // return.
            return null;
        }

        if (pushMessage == null) {
            return null;
        }

        //build navigation intent
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Search saved
        if (pushMessage.isSearchSaved()) {
            // Added only when isSearchSaved holds, that is, when the category is searchSaved and
            // the dks id parses to a positive long.
            intent.putExtra("DKS_ID", pushMessage.dksId);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent and overwrites its extras, so an older notification opens with the newest
        // DKS_ID.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String smallTitle = FPUtils.getAppName(context);
        String title = pushMessage.body;
        String bigText = title;

        // Set whether the notification should be automatically canceled when selected
        boolean autoCancel = true;

        // Get the default sound for new message
        Uri notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(smallTitle)
                .setContentText(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bigText)
                        .setBigContentTitle(smallTitle))
                .setAutoCancel(autoCancel)
                .setSound(notifySound);

        Integer badge = pushMessage.badge;
        if (badge != null) {
            notificationBuilder.setNumber(badge);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel id is required; the notification targets a channel named
            // fcns, which has to exist for it to be shown.
            notificationBuilder.setChannelId("fcns");
        }

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        notificationBuilder.setSmallIcon(getSmallIcon());
        notificationBuilder.setColor(NotificationCompat.COLOR_DEFAULT);

        return notificationBuilder.build();
    }
}
