/*
 * Plays a shake animation on a view again and again: type 1 uses the rotate resource, type 2 the
 * translate one, and any other value plays nothing. After the view stays still for 1000 ms, a
 * posted runnable loads and starts the animation, then posts itself again every 2200 ms.
 */
package cn.m4399.ad.advert.action;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.m4399.ad.R;

public class ShakeAnimator {
    public final int shakeType;

    public ShakeAnimator(int shakeType) {
        this.shakeType = shakeType;
    }

    private int getShakeAnimRes() {
        if (shakeType == 1) {
            return R.anim.m4399ad_shake_anim_rotate;
        } else if (shakeType == 2) {
            return R.anim.m4399ad_shake_anim_translate;
        }
        // 0 marks "no animation", and startShake checks for it before posting anything.
        return 0;
    }

    /**
     * 摇一摇广告，每 2200ms 播放一次动画
     */
    public void startShake(final View view) {
        final int shakeAnim = getShakeAnimRes();
        if (shakeAnim != 0) {
            // 前 1s 显示静态，然后开始循环播放动画
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(view.getContext(), shakeAnim);
                    view.startAnimation(animation);
                    // 2.2s 后再次播放
                    view.postDelayed(this, 2200);
                }
            }, 1000);
        }
    }
}
