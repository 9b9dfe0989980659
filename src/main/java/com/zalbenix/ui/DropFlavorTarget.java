package com.zalbenix.ui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.HashMap;
import java.util.Map;

/**
 * A DropTarget whose flavor map adds URI list, Netscape URL
 * and plain text flavors to the system defaults.
 */
public class DropFlavorTarget extends DropTarget {

	boolean debug = false;
	FlavorMap proxyMap = null;
	
	/**
	 * Lookup tables in both directions, shared by all instances and filled once in the static
	 * initializer.
	 */
	static HashMap flavorToNative = new HashMap();
	static HashMap nativeToFlavor = new HashMap();
	
	public static DataFlavor uriListFlavor;
	public static DataFlavor netscapeUrlFlavor;
	public static DataFlavor plainTextFlavor;
	
	static final String NETSCAPE_URL_NATIVE = "_NETSCAPE_URL";
	static final String URI_LIST_NATIVE = "text/uri-list";
	static final String PLAIN_TEXT_NATIVE = "text/plain";
	
	static {
		// If any flavor cannot be constructed the tables stay partly filled and the flavor fields
		// may remain null; the error is only printed.
		try {
			uriListFlavor = new MimeFlavor("text/uri-list;charset=ascii;class=java.io.InputStream");
			netscapeUrlFlavor = new MimeFlavor("text/uri;charset=ascii;class=java.io.InputStream");
			plainTextFlavor = new MimeFlavor("text/plain;charset=unknown;class=java.io.InputStream");
			nativeToFlavor.put(URI_LIST_NATIVE, uriListFlavor);
			nativeToFlavor.put(NETSCAPE_URL_NATIVE, netscapeUrlFlavor);
			nativeToFlavor.put(PLAIN_TEXT_NATIVE, plainTextFlavor);
			flavorToNative.put(uriListFlavor, URI_LIST_NATIVE);
			flavorToNative.put(netscapeUrlFlavor, NETSCAPE_URL_NATIVE);
			flavorToNative.put(plainTextFlavor, PLAIN_TEXT_NATIVE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Marks the flavors that this target adds to the flavor map.
	 */
	static class MimeFlavor extends DataFlavor {
		public MimeFlavor(String s) throws ClassNotFoundException {
			super(s);
		}
	}
	
	/**
	 * Construct a drop target instrumented to support the
	 * additional data flavors.
	 * 
	 * @param component
	 * @param listener
	 */
	public DropFlavorTarget(Component component, DraggedURLListener listener) {
		// Passing true makes the target active at once; drops are delegated to a UrlDropListener
		// that forwards to the given listener.
		super(component, 
			DnDConstants.ACTION_COPY_OR_MOVE,
			new UrlDropListener(listener),
			true);
		if (debug) System.err.println("registering DTListener for " + component);
	}
	
	/**
	 * Provides a FlavorMap that wraps the default one
	 * and adds this target's flavors.
	 */
	public FlavorMap getFlavorMap() {
		// Created lazily and cached so every call returns the same wrapper around the inherited
		// map.
		if (proxyMap == null)
			proxyMap = new ProxyFlavorMap(super.getFlavorMap());
		return proxyMap;
	}
	
	/**
	 * FlavorMap implementation that extends
	 * rather than replaces the system implementation.
	 */
	class ProxyFlavorMap implements FlavorMap {
		
		FlavorMap systemMap;
				
		ProxyFlavorMap(FlavorMap systemMap) {
			this.systemMap = systemMap;
		}
		
		void dumpMap(Map aMap) {
			Object[] keys = aMap.keySet().toArray();
			for (int i=0; i<keys.length; i++ ) {
				System.err.println(keys[i] + " => " + aMap.get(keys[i]));
			}
		}
		
		/**
		 * Composes the results of the wrapped implementation with
		 * this target's associations for natives it does not map.
		 */
		public Map getFlavorsForNatives(String[] natives) {
			if (debug) {
				System.err.print("getFlavorsForNatives: ");
				for (int i=0; i<natives.length; i++) System.err.print(natives[i] + " ");
				System.err.println();
				System.err.println("list from proxy: ");
			}
			// With debug on, existing is replaced by the system default map's result, so the
			// output then differs from the non-debug path.
			Map existing = systemMap.getFlavorsForNatives(natives);
			if (debug) {
				dumpMap(existing);
				System.err.println("list from system default: ");
				existing = SystemFlavorMap.getDefaultFlavorMap().getFlavorsForNatives(natives);
				dumpMap(existing);
				System.err.println("after extension: ");
			}
			HashMap map = new HashMap(existing);
			for (int i=0; i<natives.length; i++) {
				// System mappings take precedence; this target's flavor is added only for natives
				// the wrapped map leaves out.
				if (map.containsKey(natives[i])) continue;
				if (nativeToFlavor.containsKey(natives[i])) {
					Object flavor = nativeToFlavor.get(natives[i]);
					map.put(natives[i], flavor);
				}
			}
			if (debug) dumpMap(map);
			return map;
		}
		
		/**
		 * Composes the results of the wrapped implementation with
		 * the natives of this target's own flavors.
		 */
		public Map getNativesForFlavors(DataFlavor[] flavors) {
			if (debug) {
				System.err.print("getNativesForFlavors: ");
				for (int i=0; i<flavors.length; i++) System.err.print(flavors[i] + " ");
				System.err.println();
				System.err.println("list from proxy: ");
			}
			Map existing = systemMap.getNativesForFlavors(flavors);
			if (debug) {
				dumpMap(existing);
				System.err.println("list from system default: ");
				existing = SystemFlavorMap.getDefaultFlavorMap().getNativesForFlavors(flavors);
				dumpMap(existing);
				System.err.println("after extension: ");
			}
			HashMap map = new HashMap(existing);
			for (int i=0; i<flavors.length; i++) {
				DataFlavor flavor = flavors[i];
				// Only flavors created here are overridden; their native always replaces whatever
				// the wrapped map returned.
				if (flavor instanceof MimeFlavor) {
					map.put(flavor, flavorToNative.get(flavor));
				}
			}
			if (debug) dumpMap(map);
			return map;
		}
	}
}
