/*
 * Builds a device identifier by joining build fields with underscores, then appending the secure
 * ANDROID_ID and Build.SERIAL when each is non-null. It reads the content resolver through
 * MyApplication, so the application must already be created.
 */
package net.cytevel.batchfileselector.remote;

import android.os.Build;
import android.provider.Settings;

import net.cytevel.batchfileselector.MyApplication;

public final class DeviceInfo {
   public static final DeviceInfo INSTANCE = new DeviceInfo();

   private DeviceInfo() {
   }

   public final String getDeviceId() {
      String id = Build.BOARD + '_' + Build.BRAND + '_' + Build.CPU_ABI + '_' + Build.DEVICE + '_' + Build.MANUFACTURER + '_' + Build.MODEL + '_' + Build.PRODUCT;
      android.content.ContentResolver resolver = MyApplication.Companion.getContext().getContentResolver();
      String androidId = Settings.Secure.getString(resolver, "android_id");
      if (androidId != null) {
         id = id + '_' + androidId;
      }

      String serial = Build.SERIAL;
      if (serial != null) {
         return id + '_' + serial;
      } else {
         return id;
      }
   }
}
