package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK, a sign-in and billing service: no UC server behind it. */
public class FeatureSwitch {

    public FeatureSwitch(boolean first, boolean second) {
    }
}
