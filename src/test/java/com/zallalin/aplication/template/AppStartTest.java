/*
 * Checks what application startup leaves in place before any screen opens: the values from
 * settings.xml in EditorState, the CMS switches, and the ad test devices registered with the ad
 * SDK. It then opens the camera screen and requires six controls to be on screen, each with a
 * click listener.
 */
package com.zallalin.aplication.template;

import android.view.View;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.melteVan.CmsConfig;
import com.zallalin.aplication.template.utils.EditorState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationLoadsSettingsAndCmsThenCameraShowsItsControls() throws Exception {
        // UIApplication has run: settings.xml is in EditorState, the CMS has its switches.
        assertEquals("fecc34", EditorState.getInstance().getValue("timerLineColor"));
        assertEquals("YES", EditorState.getInstance().getValue("hasTuneImage"));
        assertFalse(CmsConfig.useRemoteConfig);
        assertTrue(CmsConfig.crossPromotion);
        // the ad test devices are registered with the served Audience Network SDK
        boolean registered = false;
        // The list getter is found by its shape, any no-argument method returning ArrayList, and
        // invoked statically with null. setAccessible lets a non-public method be called. A single
        // matching list that holds both entries is enough to set registered.
        for (Method list : AdInternalSettings.class.getDeclaredMethods()) {
            if (list.getParameterCount() == 0 && list.getReturnType() == ArrayList.class) {
                list.setAccessible(true);
                registered |= ((List<?>) list.invoke(null)).containsAll(Arrays.asList("YOUR_TEST_DEVICE_HASH_1", "YOUR_TEST_DEVICE_HASH_11"));
            }
        }
        assertTrue(registered);

        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // this also checks that the containing layout is visible.
        for (int id : new int[]{R.id.capture, R.id.timer, R.id.blink, R.id.flash, R.id.cameraSwap, R.id.back}) {
            View control = activity.findViewById(id);
            assertTrue(control.isShown());
            assertTrue(control.hasOnClickListeners());
        }
    }
}
