package cn.m4399.ad.support.transition;

import android.animation.AnimatorListenerAdapter;

public abstract class TransitionListener extends AnimatorListenerAdapter {
    public TransitionListener() {}
}
