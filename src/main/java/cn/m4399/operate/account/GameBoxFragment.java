package cn.m4399.operate.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Signs in through the game box: starts its oauth action (the host's "LoginRelayFragment.
 * KEY_ACTION_OAUTH" extra) and signs in with the refresh token it hands back.
 */
public class GameBoxFragment extends Fragment {
    private final RefreshTokenLogin login = new RefreshTokenLogin();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            login.startOauthLogin(this, requireActivity().getIntent().getStringExtra(RefreshTokenLogin.OAUTH_ACTION_KEY));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        login.onAuthActivityResult(requireActivity(), requestCode, resultCode, data);
    }
}
