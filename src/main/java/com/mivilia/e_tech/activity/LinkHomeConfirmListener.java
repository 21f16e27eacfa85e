/*
 * Confirm-dialog listener that, on acceptance, opens LinkHomeDownloadActivity by reflection and
 * passes it the house and config file as JSON. The house is looked up in the activity's
 * preferences by the config's house id. The extra keys are read from that class's EXTRA_HOUSE and
 * EXTRA_CONFIG fields. Both buttons then clear the notification with the stored id.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;

import com.google.gson.Gson;
import com.mivilia.e_tech.core.domain.ConfigFile;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;

import java.lang.reflect.Field;

class LinkHomeConfirmListener implements ConfirmDialogFragment.Listener {
    final BaseActivity activity;

    final ConfigFile configFile;

    final int notificationId;

    LinkHomeConfirmListener(final BaseActivity activity, final ConfigFile configFile, final int notificationId) {
        this.activity = activity;
        this.configFile = configFile;
        this.notificationId = notificationId;
    }

    @Override
    public void onPositive(ConfirmDialogFragment dialog) {
        dialog.dismiss();
        try {
            Class clazz = Class.forName(activity.getPackageName() + ".activity.LinkHomeDownloadActivity");
            Intent intent = new Intent(activity, clazz);
            // For a static field the object given to Field.get is ignored, so passing the class
            // still returns the key string.
            Field key = clazz.getDeclaredField("EXTRA_HOUSE");
            key.setAccessible(true);
            intent.putExtra((String) key.get(clazz), new Gson().toJson(activity.mPrefs.getHouseById(configFile.getHouseId())));
            key = clazz.getDeclaredField("EXTRA_CONFIG");
            key.setAccessible(true);
            intent.putExtra((String) key.get(clazz), new Gson().toJson(configFile));
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs even when the launch failed, because each catch block above only logs.
        activity.clearNotificationById(notificationId);
    }

    @Override
    public void onNegative(ConfirmDialogFragment dialog) {
        activity.clearNotificationById(notificationId);
    }
}
