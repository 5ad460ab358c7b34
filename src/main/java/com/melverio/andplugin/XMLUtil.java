package com.melverio.andplugin;

import android.content.res.AssetManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLUtil {

	/**
	 * Parses an asset into a DOM. Namespaces are not processed, so a tag such as geom:Rectangle
	 * keeps its prefix in its name.
	 */
	public static Document openDocument(AssetManager assetMgr, String path) throws Exception {
		InputStream in = assetMgr.open(path);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}
}
