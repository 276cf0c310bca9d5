// Stand-in for Google Play services vision (not served on Maven Central): the face detector. It
// looks at no pixels; the faces put in front of the camera stand-in reach its processor.
package com.google.android.gms.vision.face;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class FaceDetector extends Detector<Face> {
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;

    private FaceDetector() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignored: eye probabilities come as each Face was made, even with NO_CLASSIFICATIONS.
         */
        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
