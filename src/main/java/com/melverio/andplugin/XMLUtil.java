package com.melverio.andplugin;

import android.content.res.AssetManager;

import org.w3c.dom.Document;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an asset into a DOM. Namespaces are off, so a tag such as geom:Rectangle keeps its prefix.
 */
public class XMLUtil {

	public static Document openDocument(AssetManager assets, String path) throws Exception {
		InputStream in = assets.open(path);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			return factory.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}
}
