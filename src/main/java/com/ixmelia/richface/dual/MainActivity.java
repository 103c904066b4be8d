package com.ixmelia.richface.dual;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.wearable.companion.WatchFaceCompanion;

import com.ixmelia.richface.dual.fragment.MainFragment;
import com.ixmelia.richface.dual.fragment.MarketingFragment;

/**
 * The phone app: the settings above, the watch gallery below.
 */
public class MainActivity extends FragmentActivity {

    /**
     * The watch node this activity was started for, or null when it was started from the launcher.
     */
    public static String mPeerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPeerId = getIntent().getStringExtra(WatchFaceCompanion.EXTRA_PEER_ID);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainFragment, new MainFragment())
                    .add(R.id.marketingFragment, new MarketingFragment())
                    .commit();
        }
    }

    /**
     * The connection resolution that MainFragment starts reports to this activity, so its result
     * is handed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().findFragmentById(R.id.mainFragment).onActivityResult(requestCode, resultCode, data);
    }
}
