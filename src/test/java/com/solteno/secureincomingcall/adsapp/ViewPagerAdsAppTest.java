/*
 * Checks the ads pager on MainActivity. One test moves the clock to drive the pager's automatic
 * paging and its stop while paused. The other taps the current page and reads the intent it
 * starts. The first test freezes frames, so the page animation advances only as the clock is
 * moved.
 */
package com.solteno.secureincomingcall.adsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdsAppTest {

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Test
    public void advancesEveryThreeSecondsWrapsAndStopsWhilePaused() {
        // Frames run only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.pager_ads_app);
        // Starts from whatever page the pager shows rather than assuming page 0.
        int page = pager.getCurrentItem();
        // Five steps of 3 s return to the start page and cross the wrap from 4 to 0 once; from 0
        // they give 1, 2, 3, 4, 0.
        for (int i = 0; i < 5; i++) {
            looper.idleFor(Duration.ofSeconds(3));
            page = (page + 1) % 5;
            assertEquals(page, pager.getCurrentItem());
        }
        // The page change takes 3 × 250 ms
        looper.idleFor(Duration.ofMillis(500));
        // At 500 ms of the 750 ms animation the scroll is still between pages; by 1000 ms it rests
        // at page × width.
        assertNotEquals(page * pager.getWidth(), pager.getScrollX());
        looper.idleFor(Duration.ofMillis(500));
        assertEquals(page * pager.getWidth(), pager.getScrollX());

        main.pause();
        // Nine seconds while paused covers three periods with no advance.
        looper.idleFor(Duration.ofSeconds(9));
        assertEquals(page, pager.getCurrentItem());
        main.resume();
        // idle() runs only work that is already due, so the next page follows resume without
        // another 3 s wait.
        looper.idle();
        assertEquals((page + 1) % 5, pager.getCurrentItem());
    }

    @Test
    public void tapOpensTheStorePageOrTheWebPageWithoutAStoreApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager_ads_app);
        int page = pager.getCurrentItem();
        String app = "com.exampledev." + new AdsAppPagerAdapter(main).titles[page];

        pager.getChildAt(page).performClick();
        // Nothing declares the market scheme, but while checkActivities is off the shadow records
        // any started intent.
        assertEquals(Uri.parse("market://details?id=" + app), shadowOf(main).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checks on, only the browser registered for the web URI resolves, so the tap has to
        // fall back to it.
        shadowOf(main.getApplication()).checkActivities(true);
        pager.getChildAt(page).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }
}
