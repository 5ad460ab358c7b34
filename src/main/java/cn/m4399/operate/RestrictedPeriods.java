package cn.m4399.operate;

import java.util.ArrayList;

public class RestrictedPeriods extends ArrayList<String> {
    public RestrictedPeriods() {}
}
