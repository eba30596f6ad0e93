package com.cat.mnd.mobile.catoperator.plugin.support;

import static org.junit.Assert.assertEquals;

import com.cat.mnd.mobile.catoperator.host.PluginHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonSupportTest {

    private final PluginHost host = new PluginHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void getConnectivityReportsTheActiveNetwork() throws Exception {
        JSONObject reply = new JSONObject(host.exec("getConnectivity"));
        assertEquals(true, reply.getBoolean("connected"));
        assertEquals("MOBILE", reply.getString("type"));
    }

    @Test
    public void getMasterDataStatusIsFailedOnANewInstall() throws Exception {
        assertEquals("failed", new JSONObject(host.exec("getMasterDataStatus")).getString("status"));
    }
}
