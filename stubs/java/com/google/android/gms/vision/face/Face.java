// Stand-in for Google Play services vision (not served on Maven Central): a face with its id and
// the two eye-open probabilities.
package com.google.android.gms.vision.face;

public class Face {
    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final int id;
    private final float leftEyeOpen;
    private final float rightEyeOpen;

    public Face(int id, float leftEyeOpen, float rightEyeOpen) {
        this.id = id;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
    }

    public int getId() {
        return id;
    }

    public float getIsLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public float getIsRightEyeOpenProbability() {
        return rightEyeOpen;
    }
}
