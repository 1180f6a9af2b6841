/*
 * Shows a screen titled "Information" with the installed app's version name and a terms link that
 * opens TermsAndCondition. The back button finishes it with a left slide.
 */
package com.belnonor.hungerzones;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Information extends AppCompatActivity{
    ImageView backBtn;
    TextView title,version , termsConditions;
    String versionName;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        backBtn=(ImageView)findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        version=(TextView) findViewById(R.id.version);
        termsConditions = (TextView) findViewById(R.id.termsConditions);
        title.setText("Information");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // left_in and left_out run the reverse of the right_in and right_out slide used
                // when screens are opened.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);

            }
        });
        try {
            // Flags 0 ask only for the basic package data, which already includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the lookup fails, versionName stays null and the label reads "Version null".
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        termsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Information.this, TermsAndCondition.class);
                startActivity(in);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
        // Set after the lookup so it shows the version just read.
        version.setText("Version "+versionName);

    }

}
