/*
 * Holds one shared Bundle of MMS carrier settings, reached through sInstance. update runs on the
 * shared executor. It copies the carrier values from SimManager's SmsManager, forces a fixed UA
 * profile URL and user-agent string, then supplies default values for a listed set of keys only
 * where those keys are still absent. getCarrierConfigValues returns this same live bundle, so
 * until the first update runs it holds nothing.
 */
package com.project.materialmessaging.managers;

import android.os.Bundle;
import android.telephony.SmsManager;

public class ConfigValuesManager {

    public static ConfigValuesManager sInstance = new ConfigValuesManager();

    Bundle carrierConfigValues = new Bundle();

    /**
     * Insert a key into the bundle if the bundle doesn't already have it
     */
    final void addIfMissing(String key, Object value) {
        try {
            if (!carrierConfigValues.containsKey(key)) {
                if (value instanceof Boolean) {
                    carrierConfigValues.putBoolean(key, (boolean) value);
                } else if (value instanceof String) {
                    carrierConfigValues.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    carrierConfigValues.putInt(key, (int) value);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }

    public Bundle getCarrierConfigValues() {
        // Returns the bundle itself rather than a copy, so callers see the values that later
        // update calls write into it.
        return carrierConfigValues;
    }

    public void update() {
        // run on another thread
        ExecutorManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle smsCarrierValues = SimManager.sInstance.getSmsManager().getCarrierConfigValues();
                if (smsCarrierValues != null) {
                    // putAll overwrites matching keys that are already present, so carrier values
                    // replace the defaults left by an earlier update.
                    carrierConfigValues.putAll(smsCarrierValues);
                }

                // Written after putAll, so these two strings always replace whatever the carrier
                // supplied for these keys.
                carrierConfigValues.putString(SmsManager.MMS_CONFIG_UA_PROF_URL,
                        "http://www.apple.com/mms/uaprof.rdf");
                carrierConfigValues.putString(SmsManager.MMS_CONFIG_USER_AGENT, "iosmms2.0");

                // if we add anything that is not part of the system manager bundle please be sure to addIfMissing
                addIfMissing(SmsManager.MMS_CONFIG_SMS_TO_MMS_TEXT_LENGTH_THRESHOLD, 4096);
                addIfMissing(SmsManager.MMS_CONFIG_SEND_MULTIPART_SMS_AS_SEPARATE_MESSAGES, true);
                addIfMissing(SmsManager.MMS_CONFIG_MAX_IMAGE_WIDTH, 1280);
                addIfMissing(SmsManager.MMS_CONFIG_MAX_IMAGE_HEIGHT, 720);
                addIfMissing(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE, 600000);
                addIfMissing(SmsManager.MMS_CONFIG_HTTP_SOCKET_TIMEOUT, 10000);
                addIfMissing(SmsManager.MMS_CONFIG_NOTIFY_WAP_MMSC_ENABLED, false);
                addIfMissing(SmsManager.MMS_CONFIG_SUPPORT_MMS_CONTENT_DISPOSITION, false);
                addIfMissing(SmsManager.MMS_CONFIG_MMS_ENABLED, true);
                addIfMissing(SmsManager.MMS_CONFIG_GROUP_MMS_ENABLED, true);
                addIfMissing(SmsManager.MMS_CONFIG_MMS_READ_REPORT_ENABLED, false);
            }
        });
    }

}
