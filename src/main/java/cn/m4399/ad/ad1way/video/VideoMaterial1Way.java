package cn.m4399.ad.ad1way.video;

import cn.m4399.ad.advert.material.VideoMaterial;

import org.json.JSONObject;

/** A video ad of the one-way source. */
public class VideoMaterial1Way extends VideoMaterial {
    public VideoMaterial1Way(JSONObject meta) {
        super(meta);
    }
}
