package com.music.you.tube.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.y.you.radio.freemusic.R;

/**
 * A one-time overlay pointing at a power-save button of the player panel: the header one for
 * GUIDE_TYPE "USER_GUIDE_01_TOP", the bottom one for "USER_GUIDE_02_BOTTOM". A tap closes it.
 */
public class UserGuideActivity extends AppCompatActivity {

    public static final String GUIDE_TYPE = "GUIDE_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // Any other value, or no extra at all, shows the bottom guide. Calling equals on the
        // literal also copes with a null extra.
        boolean top = "USER_GUIDE_01_TOP".equals(getIntent().getStringExtra(GUIDE_TYPE));
        findViewById(R.id.tv_user_guide_top).setVisibility(top ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_user_guide_bottom).setVisibility(top ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_user_guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
