package cn.m4399.operate.support.network;

/** The JSON model interface under another name: see JsonModel. */
public interface JsonResponse extends JsonModel {
}
