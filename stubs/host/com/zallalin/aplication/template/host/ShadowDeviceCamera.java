// Stand-in for the device's camera on this host: Robolectric's ShadowCamera, except that a
// released camera throws from getParameters(), as a device's does (the app tests a cached camera
// that way), and that getParameters() hands out a new copy of the settings each time, as a
// device's does, so a change counts only once it is set. Registered in robolectric.properties.
package com.zallalin.aplication.template.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        if (isReleased()) {
            throw new RuntimeException("Camera is being used after Camera.release() was called");
        }
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, camera));
        copy.unflatten(super.getParameters().flatten());
        return copy;
    }
}
