package com.albelix;

import android.app.Activity;
import com.albelix.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("STARTED " + a);
    }
}
