/*
 * Returns a device identifier cached in a static field for the life of the process. It is the
 * Android ANDROID_ID secure setting, or a random UUID when that setting is null. The UUID is not
 * stored anywhere, so a new process can get a different one.
 */
package org.pelrirel.elmaz.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtil {

    private static String deviceID;

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (deviceID == null) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceID == null) {
                deviceID = UUID.randomUUID().toString();
            }
        }
        return deviceID;
    }
}
