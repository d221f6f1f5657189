/*
 * Stand-in for the YSDK guest record store (the host's database is not rebuilt): keeps the saved
 * guest records in memory, newest last.
 */
package sdk.internal.core.impl.module.user.platform.guest.db;

import java.util.LinkedHashMap;
import java.util.Map;

import user.guest.GuestLoginRet;

public class GuestLoginStore {
    private static final Map<String, GuestLoginRet> records = new LinkedHashMap<>();
    private static GuestLoginRet last;

    public static synchronized int count() {
        return records.size();
    }

    public static synchronized GuestLoginRet load() {
        return last;
    }

    public static synchronized boolean save(GuestLoginRet ret) {
        records.put(ret.open_id, ret);
        last = ret;
        return true;
    }

    public static synchronized void clear() {
        records.clear();
        last = null;
    }
}
