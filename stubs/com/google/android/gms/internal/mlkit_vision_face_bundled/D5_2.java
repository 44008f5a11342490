// Stand-in for an internal check of ML Kit's (the library can't be had here): whether a camera use
// case is a video capture. The camera video module is not on this class path, so its class is told
// by its simple name.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public final class D5_2 {
    private D5_2() {
    }

    public static boolean c(Object useCase) {
        return useCase != null && useCase.getClass().getSimpleName().equals("VideoCapture");
    }
}
