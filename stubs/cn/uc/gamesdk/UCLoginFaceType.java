package cn.uc.gamesdk;

/** Stand-in for the UC game SDK, a sign-in and billing service: no UC server behind it. */
public enum UCLoginFaceType {
    USE_WIDGET
}
