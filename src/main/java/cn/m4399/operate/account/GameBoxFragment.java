package cn.m4399.operate.account;

import androidx.fragment.app.Fragment;

public class GameBoxFragment extends Fragment {
}
