/*
 * Parses a property-list XML asset describing a packed texture atlas into an ImageInfo, and caches
 * the result per plist name in the shared INSTANCE. The ImageInfo holds the atlas size, the image
 * asset path and a map from names to frames. initPlistInfos is the entry point: on a cache miss,
 * parseConf opens the document and takes the first dict under the root. Within that dict, it reads
 * the first dict as the atlas size and the second as the frame table. findElement and getTextData
 * are the DOM helpers that each step uses.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class PlistCache {
	/**
	 * One frame: its packed rectangle in the atlas, its offset, and its untrimmed original size.
	 */
	public static class PlistItemInfo implements Comparable<PlistItemInfo>, Cloneable {
		public String itemName;
		public int x;
		public int y;
		public int width;
		public int height;
		public float offsetX;
		public float offsetY;
		public int originalWidth;
		public int originalHeight;

		public float xOffset() {
			// Horizontal shift from the untrimmed box to the packed pixels: the offset plus half
			// the trimmed-away width. For example, offsetX 3, originalWidth 100 and width 80 give
			// 3 + 10 = 13.
			return offsetX + (originalWidth - width) / 2f;
		}

		public float yOffset() {
			// Same as xOffset, but offsetY is negated: offsetY 4, originalHeight 60 and height 50
			// give -4 + 5 = 1.
			return -offsetY + (originalHeight - height) / 2f;
		}

		@Override
		public int compareTo(PlistItemInfo another) {
			// Orders frames row-major: first by y, then by x within the same row.
			if (y == another.y)
				return x - another.x;

			return y - another.y;
		}

		@Override
		public PlistItemInfo clone() {
			PlistItemInfo o = null;
			try {
				// Makes a field-for-field copy; each field is a primitive or an immutable String,
				// so changing the copy's fields leaves this one unchanged. Because the class
				// implements Cloneable, Object.clone does not throw here.
				o = (PlistItemInfo) super.clone();
			} catch (CloneNotSupportedException e) {
			}
			return o;
		}
	}

	public static class ImageInfo {
		public int totalWidth;
		public int totalHeight;
		public String fileFullPath;

		/**
		 * Frames keyed by itemName; a later frame with a duplicate name replaces the earlier one.
		 */
		public HashMap<String, PlistItemInfo> itemCache = new HashMap<String, PlistCache.PlistItemInfo>();
	}

	public static PlistCache INSTANCE = new PlistCache();
	/**
	 * Keyed by the plist argument alone, so a later call with the same plist but another path or
	 * fileName returns the first parsed entry.
	 */
	public HashMap<String, ImageInfo> _imageInfoCache = new HashMap<String, PlistCache.ImageInfo>();

	public ImageInfo initPlistInfos(AssetManager assetMgr, String path, String fileName, String plist) {
		ImageInfo info = _imageInfoCache.get(plist);

		if (info == null) {
			String fullPathname = path + fileName;

			// Only reached on a miss; a parse failure throws before put, so nothing is cached for
			// that plist.
			info = parseConf(assetMgr, path + plist, fullPathname);
			_imageInfoCache.put(plist, info);

		}

		return info;
	}

	private ImageInfo parseConf(AssetManager assetMgr, String filePath, String fullFile) {
		Document doc;
		ArrayList<Element> arr;
		try {
			doc = XMLUtil.openDocument(assetMgr, filePath);

			// The first dict child of the root holds the whole description; its first and second
			// dict children are the atlas header and the frame table, found by position rather
			// than by key.
			arr = findElement(doc.getDocumentElement(), "dict");

			List<Element> allElementsForImage = findElement(arr.get(0), "dict");

			ImageInfo info = getImageInfo(allElementsForImage.get(0));
			info.fileFullPath = fullFile;

			parseItemInfo(allElementsForImage.get(1), info);

			return info;
		} catch (Exception e) {
			// Any failure, such as a missing asset, a missing element or a bad number, reaches the
			// caller as an Error.
			throw new Error(e);
		}

	}

	private void parseItemInfo(Element arr, ImageInfo pi) {
		// Children alternate between name and value: each even index is a frame name, and the
		// element after it is that frame's dict.
		ArrayList<Element> listTmp = findElement(arr, null);

		int count = listTmp.size();
		for (int i = 0; i < count; i += 2) {
			PlistItemInfo item = new PlistItemInfo();
			item.itemName = getTextData(listTmp.get(i));

			// Keys and values alternate inside each frame dict as well; only the values at odd
			// indices 1 to 15 are read, in fixed order, and the key names are never checked.
			ArrayList<Element> pos = findElement(listTmp.get(i + 1), null);

			item.x = Integer.parseInt(getTextData(pos.get(1)));
			item.y = Integer.parseInt(getTextData(pos.get(3)));
			item.width = Integer.parseInt(getTextData(pos.get(5)));
			item.height = Integer.parseInt(getTextData(pos.get(7)));

			item.offsetX = Float.parseFloat(getTextData(pos.get(9)));
			item.offsetY = Float.parseFloat(getTextData(pos.get(11)));

			item.originalWidth = Integer.parseInt(getTextData(pos.get(13)));
			item.originalHeight = Integer.parseInt(getTextData(pos.get(15)));
			pi.itemCache.put(item.itemName, item);
		}

	}

	private ImageInfo getImageInfo(Element element) {
		ImageInfo info = new ImageInfo();

		ArrayList<Element> listTmp = findElement(element, null);

		String data1 = getTextData(listTmp.get(0));
		String value1;
		String value2;
		// The header's first key decides which of the values at index 1 and 3 is the width; any
		// first key other than width means the height comes first.
		if (data1.equals("width")) {
			value1 = getTextData(listTmp.get(1));
			value2 = getTextData(listTmp.get(3));
		} else {
			value2 = getTextData(listTmp.get(1));
			value1 = getTextData(listTmp.get(3));
		}
		info.totalWidth = Integer.parseInt(value1);
		info.totalHeight = Integer.parseInt(value2);

		return info;
	}

	private ArrayList<Element> findElement(Element element, String strKey) {
		// Collects direct Element children only, skipping text and comment nodes; a null strKey
		// keeps all of them, otherwise only those whose tag name matches.
		ArrayList<Element> result = new ArrayList<Element>();

		NodeList list = element.getChildNodes();
		Node tmp;
		int count = list.getLength();
		for (int i = 0; i < count; i++) {
			tmp = list.item(i);
			if (tmp instanceof Element) {
				Element e = (Element) tmp;
				if (strKey == null) {
					result.add(e);
				} else {
					if (strKey.equals(e.getTagName())) {
						result.add(e);
					}
				}
			}
		}

		return result;
	}

	private String getTextData(Element element) {
		// Joins the trimmed text of every Text child; text inside nested elements is not read.
		String value = "";

		NodeList list = element.getChildNodes();
		int count = list.getLength();
		Node tmp;
		for (int i = 0; i < count; i++) {
			tmp = list.item(i);
			if (tmp instanceof Text) {
				Text text = (Text) tmp;
				value += text.getData().trim();
			}
		}

		return value;
	}
}
