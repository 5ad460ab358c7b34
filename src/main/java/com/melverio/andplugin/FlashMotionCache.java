/*
 * Parses motion descriptions from XML asset files into MotionInfo objects and caches them in a
 * map, so each file is parsed once. On a cache miss, initMotionInfos runs parseMotion:
 * getMotionInfo reads the Source element's position, scale, rotation, rectangle and transformation
 * point, then parseKeyFrameInfo turns each Keyframe child into a KeyFrameInfo, filling in absent
 * values from the keyframe before it. getMotionInfos only reads the map, so it returns null for a
 * file not yet loaded or restored. The whole map can be written with Java serialization and read
 * back later in place of parsing.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlashMotionCache {

	/**
	 * Values for one keyframe. An absent x, y, scale or rotation stays 0 on the first keyframe and
	 * is copied from the previous keyframe on later ones.
	 */
	public static class KeyFrameInfo implements Serializable {

		/**
		 * Must stay unchanged so that maps written by saveMotionData can still be read by
		 * restoreMotionData.
		 */
		public static final long serialVersionUID = 1143686618786214712L;

		public float ease;
		public boolean bBlank;
		public int index;
		public int firstFrame;

		public float rotation;
		public float pX;
		public float pY;
		public float pScaleX;
		public float pScaleY;
	}

	public static class MotionInfo implements Serializable {

		public static final long serialVersionUID = 3525297823419165355L;
		public String fileFullPath;
		public int duration;

		public int frameRate;
		public float pX;
		public float pY;
		public float pScaleX;
		public float pScaleY;
		public float pRotation;

		public String elementType;

		public float top, left;
		public float width, height;

		// transformationPoint
		public float geomPointX, geomPointY;

		public ArrayList<KeyFrameInfo> keyFrameCache = new ArrayList<KeyFrameInfo>();

	}

	public static FlashMotionCache INSTANCE = new FlashMotionCache();

	/**
	 * Keyed by the motionFile argument of initMotionInfos, not by assetPath plus motionFile.
	 * restoreMotionData replaces the whole map.
	 */
	public HashMap<String, MotionInfo> flashMotionInfoCache = new HashMap<String, MotionInfo>();

	/**
	 * Checks direct children only, not deeper descendants, and keeps document order. A null pName
	 * matches every child element.
	 */
	private ArrayList<Element> findElement(Element pElement, String pName) {

		ArrayList<Element> result = new ArrayList<Element>();

		NodeList nl = pElement.getChildNodes();
		int count = nl.getLength();
		for (int i = 0; i < count; i++) {

			Node node = nl.item(i);
			if (node instanceof Element) {

				Element element = (Element) node;
				String eleName = null;
				if (pName != null) {
					eleName = element.getTagName();
				}

				if (eleName == null || eleName.equals(pName)) {
					result.add(element);
				}
			}

		}

		return result;
	}

	/**
	 * Each lookup takes the first match. A missing required element throws
	 * IndexOutOfBoundsException, and a missing numeric attribute reads as an empty string that
	 * fails parsing. parseMotion turns either failure into an Error.
	 */
	private MotionInfo getMotionInfo(Element pElement) {

		MotionInfo info = new MotionInfo();
		info.duration = Integer
				.parseInt(pElement.getAttribute("duration"));

		// source
		ArrayList<Element> sourceElements = findElement(pElement, "source");
		Element source = sourceElements.get(0);

		ArrayList<Element> sElements = findElement(source, "Source");

		String frameRate = sElements.get(0).getAttribute("frameRate");
		String x = sElements.get(0).getAttribute("x");
		String y = sElements.get(0).getAttribute("y");
		String scaleX = sElements.get(0).getAttribute("scaleX");
		String scaleY = sElements.get(0).getAttribute("scaleY");
		String rotation = sElements.get(0).getAttribute("rotation");
		String elementType = sElements.get(0).getAttribute("elementType");

		ArrayList<Element> dimensions = findElement(sElements.get(0),
				"dimensions");
		ArrayList<Element> rectangle = findElement(dimensions.get(0),
				"geom:Rectangle");

		String left = rectangle.get(0).getAttribute("left");
		String top = rectangle.get(0).getAttribute("top");
		String width = rectangle.get(0).getAttribute("width");
		String height = rectangle.get(0).getAttribute("height");

		ArrayList<Element> point = findElement(sElements.get(0),
				"transformationPoint");
		ArrayList<Element> geomPointEle = findElement(point.get(0), "geom:Point");

		String geomPointX = geomPointEle.get(0).getAttribute("x");
		String geomPointY = geomPointEle.get(0).getAttribute("y");

		info.frameRate = Integer.parseInt(frameRate);
		info.pX = Float.parseFloat(x);
		info.pY = Float.parseFloat(y);
		info.pScaleX = Float.parseFloat(scaleX);
		info.pScaleY = Float.parseFloat(scaleY);
		info.pRotation = Float.parseFloat(rotation);
		info.elementType = elementType;
		info.top = Float.parseFloat(top);
		info.left = Float.parseFloat(left);
		info.width = Float.parseFloat(width);
		info.height = Float.parseFloat(height);
		info.geomPointX = Float.parseFloat(geomPointX);
		info.geomPointY = Float.parseFloat(geomPointY);

		// Keyframe elements must be direct children of the root, siblings of source.
		ArrayList<Element> keyframes = findElement(pElement, "Keyframe");
		parseKeyFrameInfo(keyframes, info);
		return info;
	}

	private void parseKeyFrameInfo(ArrayList<Element> pElements,
			MotionInfo info) {

		int count = pElements.size();

		for (int i = 0; i < count; ++i) {

			KeyFrameInfo kinfo = new KeyFrameInfo();

			Element ele = pElements.get(i);

			String index = ele.getAttribute("index");
			String firstFrame = ele.getAttribute("firstFrame");
			String rotation = ele.getAttribute("rotation");
			String x = ele.getAttribute("x");
			String y = ele.getAttribute("y");
			String scaleX = ele.getAttribute("scaleX");
			String scaleY = ele.getAttribute("scaleY");

			String blank = ele.getAttribute("blank");
			// index is required, because an empty string makes parseInt throw. The other numbers
			// below stay 0 when their attribute is empty.
			kinfo.index = Integer.parseInt(index);

			if (firstFrame.length() > 0) {
				kinfo.firstFrame = Integer.parseInt(firstFrame);
			}

			if (rotation.length() > 0) {
				kinfo.rotation = Float.parseFloat(rotation);
			}

			if (x.length() > 0) {
				kinfo.pX = Float.parseFloat(x);
			}

			if (y.length() > 0) {
				kinfo.pY = Float.parseFloat(y);
			}

			if (scaleX.length() > 0) {
				kinfo.pScaleX = Float.parseFloat(scaleX);
			}

			if (scaleY.length() > 0) {
				kinfo.pScaleY = Float.parseFloat(scaleY);
			}

			// The && is evaluated before the ternary, so a missing or empty blank gives false. Any
			// value other than true, ignoring case, also gives false.
			kinfo.bBlank = ele.hasAttribute("blank")
					&& blank.length() > 0 ? Boolean.parseBoolean(blank)
					: false;

			// From the second keyframe on, absent attributes inherit the last cached keyframe's
			// value; the first keyframe has nothing to inherit from.
			if (i >= 1) {
				if (!ele.hasAttribute("rotation")) {
					if (ele.hasAttribute("skewX") && ele.hasAttribute("skewY")) {
						String skewX = ele.getAttribute("skewX");
						if (skewX.length() > 0) {
							kinfo.rotation = Float.parseFloat(skewX);
						}

						String skewY = ele.getAttribute("skewY");
						if (skewY.length() > 0) {
							// When both skews are present, the rotation is their average: skewX 10
							// and skewY 20 give 15. An empty skewX counts as 0 here.
							kinfo.rotation = (kinfo.rotation + Float
									.parseFloat(skewY)) / 2;
						}
					} else {

						if (ele.hasAttribute("skewX")) {
							String skewX = ele.getAttribute("skewX");
							if (skewX.length() > 0) {
								kinfo.rotation = Float.parseFloat(skewX);
							}

						} else {
							// With no rotation and no skew attribute, the rotation carries over
							// unchanged.
							kinfo.rotation = info.keyFrameCache
									.get(info.keyFrameCache.size() - 1).rotation;
						}

					}
				}

				if (!ele.hasAttribute("x")) {
					kinfo.pX = info.keyFrameCache
							.get(info.keyFrameCache.size() - 1).pX;
				}

				if (!ele.hasAttribute("y")) {
					kinfo.pY = info.keyFrameCache
							.get(info.keyFrameCache.size() - 1).pY;
				}

				if (!ele.hasAttribute("scaleX")) {
					kinfo.pScaleX = info.keyFrameCache
							.get(info.keyFrameCache.size() - 1).pScaleX;
				}

				if (!ele.hasAttribute("scaleY")) {
					kinfo.pScaleY = info.keyFrameCache
							.get(info.keyFrameCache.size() - 1).pScaleY;
				}
			}

			ArrayList<Element> tweens = findElement(ele, "tweens");

			// Ease comes from the first SimpleEase of the first tweens child. A tweens element
			// without SimpleEase throws, and a keyframe without tweens keeps ease 0.
			if (tweens.size() > 0) {

				ArrayList<Element> simpleEaseElement = findElement(
						tweens.get(0), "SimpleEase");
				Element simleEase = simpleEaseElement.get(0);
				kinfo.ease = Float.parseFloat(simleEase.getAttribute("ease"));
			}

			info.keyFrameCache.add(kinfo);
		}
	}

	/**
	 * Every parsing failure is rethrown as an Error, and initMotionInfos puts the entry in the map
	 * only after parsing returns, so a failed file is never cached.
	 */
	private MotionInfo parseMotion(AssetManager manager, String fullpath) {
		MotionInfo info = null;
		try {
			Document in = XMLUtil.openDocument(manager, fullpath);
			Element root = in.getDocumentElement();

			info = getMotionInfo(root);

			info.fileFullPath = fullpath;
		} catch (Exception e) {
			throw new Error(e);
		}
		return info;
	}

	public MotionInfo getMotionInfos(String fileFullPath) {
		return flashMotionInfoCache
				.get(fileFullPath);
	}

	public MotionInfo initMotionInfos(AssetManager am, String assetPath,
			String motionFile) {

		// A hit returns the cached object itself, shared by all callers. The same motionFile under
		// another assetPath returns whichever was parsed first.
		MotionInfo info = flashMotionInfoCache.get(motionFile);

		if (info == null) {
			info = parseMotion(am, assetPath + motionFile);
			flashMotionInfoCache.put(motionFile, info);
		}

		return info;
	}

	/**
	 * On success the map read from the stream replaces the cache, dropping entries parsed earlier.
	 * On failure the old map stays and false is returned. The stream is not closed here.
	 */
	public boolean restoreMotionData(InputStream inputStream) {
		boolean result = false;
		try {
			ObjectInputStream in = new ObjectInputStream(inputStream);
			flashMotionInfoCache = (HashMap<String, MotionInfo>) in
					.readObject();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Closing the ObjectOutputStream also closes the given stream, so that stream cannot be reused
	 * afterwards. Failures return false and leave the map unchanged.
	 */
	public boolean saveMotionData(FileOutputStream outputStream) {

		boolean result = false;

		try {
			ObjectOutputStream os = new ObjectOutputStream(outputStream);
			os.writeObject(flashMotionInfoCache);
			os.flush();
			os.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
