package com.ixmelia.richface.dual;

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
}
