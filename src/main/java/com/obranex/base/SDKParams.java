/*
 * String-to-string configuration store with typed getters that parse the stored text on each call.
 * Missing keys give null for the boxed types, 0 for getInt and the default for getBoolean; text
 * that does not parse throws NumberFormatException from the parse method.
 */
package com.obranex.base;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    protected Map<String, String> configs;

    public SDKParams() {
        configs = new HashMap<String, String>();
    }

    /**
     * Copies each entry of nMap; a null map leaves an empty store.
     */
    public SDKParams(Map<String, String> nMap) {
        this();
        if (nMap == null) return;
        for (String key : nMap.keySet()) {
            this.put(key, nMap.get(key));
        }
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        if (configs.containsKey(key))
            return configs.get(key);
        return null;
    }

    /**
     * Missing key gives 0, so a stored "0" and an absent key look the same; "1.5" throws
     * NumberFormatException.
     */
    public int getInt(String key) {
        String value = getString(key);
        int ret = value == null ? 0 : Integer.parseInt(value);
        return ret;
    }

    public Float getFloat(String key) {
        String value = getString(key);
        Float ret = value == null ? null : Float.parseFloat(value);
        return ret;
    }

    public Double getDouble(String key) {
        String value = getString(key);
        Double ret = value == null ? null : Double.parseDouble(value);
        return ret;
    }

    public Long getLong(String key) {
        String value = getString(key);
        Long ret = value == null ? null : Long.parseLong(value);
        return ret;
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" give false,
     * while only an absent key gives defaultValue.
     */
    public Boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        Boolean ret = defaultValue;
        if (value != null) {
            ret = Boolean.parseBoolean(value);
        }
        return ret;
    }

    public Short getShort(String key) {
        String value = getString(key);
        Short ret = value == null ? null : Short.parseShort(value);
        return ret;
    }

    public Byte getByte(String key) {
        String value = getString(key);
        Byte ret = value == null ? null : Byte.parseByte(value);
        return ret;
    }

    /**
     * One key=value pair per line; order follows HashMap iteration, which is unspecified.
     */
    @Override
    public String toString() {
        StringBuilder configStrBuilder = new StringBuilder();
        for (String key : configs.keySet()) {
            configStrBuilder.append(key).append("=").append(configs.get(key)).append("\n");
        }

        return configStrBuilder.toString();
    }
}
