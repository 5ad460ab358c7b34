package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.HtmlFullScreenFragment;

/**
 * Base of the SDK's activities; builder(), launch() and with() start one hosting a fragment. The
 * fragment class and its arguments come in the intent's extras, and back goes to the fragment first.
 */
public class AbsActivity extends FragmentActivity {
    public static final String KEY_FRAGMENT = "AbsActivity.KEY_FRAGMENT";
    public static final String KEY_THEME = "AbsActivity.KEY_THEME";

    public static Builder builder(Activity activity, Class<? extends AbsActivity> activityClass) { return new Builder(activity, activityClass); }
    public static Builder launch(Activity activity, Class<? extends AbsActivity> activityClass) { return builder(activity, activityClass); }
    public static Builder with(Activity activity, Class<? extends AbsActivity> activityClass) { return builder(activity, activityClass); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(KEY_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout("m4399_ope_support_activity"));
        String fragmentClass = getIntent().getStringExtra(KEY_FRAGMENT);
        if (savedInstanceState == null && fragmentClass != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentClass);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(ResUtils.id("m4399_fragment_container"), fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(ResUtils.id("m4399_fragment_container"));
        boolean handled = current instanceof AbsFragment ? ((AbsFragment) current).onBackPressed()
                : current instanceof HtmlFullScreenFragment && ((HtmlFullScreenFragment) current).onBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;
        private final Bundle extras = new Bundle();

        Builder(Activity activity, Class<? extends AbsActivity> activityClass) {
            this.activity = activity;
            this.intent = new Intent(activity, activityClass);
        }

        public Builder extra(String key, int value) { extras.putInt(key, value); return this; }
        public Builder extra(String key, CharSequence value) { extras.putCharSequence(key, value); return this; }
        public Builder extra(String key, boolean value) { extras.putBoolean(key, value); return this; }
        public Builder extras(Bundle extras) { this.extras.putAll(extras); return this; }
        public Builder fragment(Class<? extends Fragment> fragmentClass) { extras.putString(KEY_FRAGMENT, fragmentClass.getName()); return this; }
        public Builder theme(int theme) { extras.putInt(KEY_THEME, theme); return this; }
        public void start() { activity.startActivity(intent.putExtras(extras)); }
    }
}
