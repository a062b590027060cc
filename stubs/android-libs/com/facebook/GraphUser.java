// Stand-in for the Facebook Android SDK 3.x GraphUser (the /me answer), written from its callers in Login_FB.
package com.facebook;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {
	private String m_szId;
	private String m_szName;
	private Map<String, Object> m_map_property = new HashMap<String, Object>();

	GraphUser(String id, String name, String birthday, String gender, String email) {
		m_szId = id;
		m_szName = name;
		m_map_property.put("birthday", birthday);
		m_map_property.put("gender", gender);
		m_map_property.put("email", email);
	}

	public String getId() {
		return m_szId;
	}

	public String getName() {
		return m_szName;
	}

	public Object getProperty(String name) {
		return m_map_property.get(name);
	}
}
