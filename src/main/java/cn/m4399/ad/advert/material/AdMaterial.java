package cn.m4399.ad.advert.material;

public class AdMaterial {
}
