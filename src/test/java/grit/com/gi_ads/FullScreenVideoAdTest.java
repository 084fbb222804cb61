package grit.com.gi_ads;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoAdTest {
    @Test
    public void startsWithItsLayout() {
        FullScreenVideoAd activity = Robolectric.setupActivity(FullScreenVideoAd.class);
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
