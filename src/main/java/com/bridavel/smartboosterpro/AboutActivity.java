/*
 * Builds an about screen with the AboutPage library and sets it as the activity's whole content,
 * with no layout resource.
 */
package com.bridavel.smartboosterpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each builder call returns the page, so items appear in call order; create() turns the
        // result into one View.
        View aboutPage = new AboutPage(this)
                .setImage(R.mipmap.ic_launcher)
                .setDescription("Smart Booster\nExample Apps - Sample Studio")
                .addItem(new Element()
                        .setTitle("Privacy - Policy")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_VIEW with a web Uri lets the system choose an app, such
                                // as a browser, to open the policy page.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/privacy-policy.html"));
                                startActivity(browserIntent);
                            }
                        }))
                .addItem(new Element().setTitle("Version 2.1-r"))
                .addGroup("Connect with us")
                .addEmail("contact@apps.example")
                .addPlayStore("com.bridavel.smartboosterpro")
                .create();

        setContentView(aboutPage);
    }

}
