package com.zenlelor.ads;

/**
 * A named placement from NMALib's settings file, as onConfigurationListLoaded receives it.
 */
public class Placement {

	private final String m_Name;

	public Placement(String name) {
		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}
}
