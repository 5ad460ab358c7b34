package cn.m4399.operate.provider;

import android.os.Bundle;

public class UserModel {
    public Bundle accessToken;
    public Object level;
    public Object state;
    public String uid;
}
