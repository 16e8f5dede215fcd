/*
 * Replacement for com.webianks:easy-feedback's EasyFeedback (not served here): starts an e-mail to
 * the given address whose body carries the device's system information.
 */
package com.webianks.easy_feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class EasyFeedback {

    private final Context context;
    private final String email;
    private final boolean systemInfo;

    private EasyFeedback(Builder builder) {
        context = builder.context;
        email = builder.email;
        systemInfo = builder.systemInfo;
    }

    /**
     * This goes straight to an e-mail app, while the library first opens its own screen for
     * writing the feedback.
     */
    public void start() {
        StringBuilder body = new StringBuilder("\n\n");
        if (systemInfo) {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                    .append("\nAndroid: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT)
                    .append(")\nApp: ").append(context.getPackageName()).append(' ').append(version);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(intent);
    }

    public static class Builder {

        private final Context context;
        private String email;
        private boolean systemInfo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withSystemInfo() {
            systemInfo = true;
            return this;
        }

        public EasyFeedback build() {
            return new EasyFeedback(this);
        }
    }
}
