// Stand-in for the device's camera on this host: Robolectric's ShadowCamera, except that a
// released camera throws from getParameters(), as a device's does (the app tests a cached camera
// that way). Registered in robolectric.properties.
package com.zallalin.aplication.template.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        if (isReleased()) {
            throw new RuntimeException("Camera is being used after Camera.release() was called");
        }
        return super.getParameters();
    }
}
