package cn.m4399.ad.support.transition;

import cn.m4399.ad.ad4399.video.GameDetailsActivity;

public class TransitionUtils {
    public static void animateIn(GameDetailsActivity gameDetailsActivity, int i, TransitionListener transitionListener) { throw new UnsupportedOperationException("m4399"); }
    public static void animateOut(GameDetailsActivity gameDetailsActivity, int i) { throw new UnsupportedOperationException("m4399"); }
}
