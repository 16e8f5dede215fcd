/*
 * Replacement for com.androidsx:rate-me's RateMeDialog (not served here): a dialog with the app's
 * icon and name in a header, a body asking for a rating, a rate button that opens the app's store
 * page and a feedback button that opens an e-mail, in the colours it was given.
 */
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    private static final String PACKAGE = "package", APP_NAME = "appName", EMAIL = "email", ICON = "icon",
            BODY_COLOR = "bodyColor", HEADER_COLOR = "headerColor", RATE_COLOR = "rateColor";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(getActivity());
        header.setText(args.getString(APP_NAME));
        header.setTextColor(Color.WHITE);
        header.setTextSize(20);
        header.setPadding(32, 32, 32, 32);
        header.setBackgroundColor(args.getInt(HEADER_COLOR));
        header.setCompoundDrawablesWithIntrinsicBounds(args.getInt(ICON), 0, 0, 0);
        header.setCompoundDrawablePadding(24);
        content.addView(header);

        TextView body = new TextView(getActivity());
        body.setText("Do you like " + args.getString(APP_NAME) + "? Rate it in the store.");
        body.setTextColor(Color.WHITE);
        body.setPadding(32, 32, 32, 32);
        body.setBackgroundColor(args.getInt(BODY_COLOR));
        content.addView(body);

        Button rate = new Button(getActivity());
        rate.setText("Rate");
        rate.setTextColor(Color.WHITE);
        rate.setBackgroundColor(args.getInt(RATE_COLOR));
        // This button opens the store page directly, with no star rating to pick first, whereas
        // the library's dialog asks for stars before it sends the user on.
        rate.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + args.getString(PACKAGE))));
            dismiss();
        });
        content.addView(rate);

        if (args.getString(EMAIL) != null) {
            Button feedback = new Button(getActivity());
            feedback.setText("Feedback");
            feedback.setOnClickListener(view -> {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString(EMAIL)));
                mail.putExtra(Intent.EXTRA_SUBJECT, args.getString(APP_NAME) + " feedback");
                startActivity(mail);
                dismiss();
            });
            content.addView(feedback);
        }
        return new AlertDialog.Builder(getActivity()).setView(content).create();
    }

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString(PACKAGE, packageName);
            args.putString(APP_NAME, appName);
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString(EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int icon) {
            args.putInt(ICON, icon);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt(BODY_COLOR, color);
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt(HEADER_COLOR, color);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt(RATE_COLOR, color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
