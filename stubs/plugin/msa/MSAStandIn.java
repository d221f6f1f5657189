/*
 * Stand-in for the OAID (device identifier) service plug-in, named by the manifest's
 * OBRANEX_MODULE_MSA meta-data: doInit prepares an id for the device and keeps it.
 */
package plugin.msa;

import android.content.Context;
import android.content.SharedPreferences;

import com.obranex.module.oaid.SYMSAListener;

import java.util.UUID;

public class MSAStandIn implements SYMSAListener {
    private static final String SP_NAME = "msa_stand_in";

    @Override
    public void doInit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!sp.contains("oaid")) {
            sp.edit().putString("oaid", UUID.randomUUID().toString()).commit();
        }
    }

    @Override
    public String getOaid(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("oaid", "");
    }
}
