package com.cat.appfactory.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cat.appfactory.network.api.interceptors.GsonResponseConverter;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterData;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterDataService;
import com.cat.mnd.mobile.catoperator.host.PluginHost;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {

    private final PluginHost host = new PluginHost();

    @After
    public void close() {
        host.close();
    }

    private static MasterDataService serviceAt(String baseUrl) {
        GsonResponseConverter converter = new GsonResponseConverter();
        return new ServiceProxy("test").addConverter("application/json", converter).defaultConverter(converter)
                .baseUrl(baseUrl).createService(MasterDataService.class);
    }

    @Test
    public void parsesTheResultOfTheStandIn() {
        Result<MasterData, ErrorMessage[]> result = host.call(() ->
                ServiceFactory.getInstance().masterDataService().fetchAllMasterData("fr", "0").getResult());
        assertNull(result.getError());
        assertEquals(2, result.getResponse().getContent().getData().size());
        assertEquals("Pelles", result.getResponse().getContent().getData().get(0).getValue());
    }

    @Test
    public void parsesTheErrorArrayOfANon200Reply() {
        Result<MasterData, ErrorMessage[]> result = host.call(() ->
                ServiceFactory.getInstance().masterDataService().fetchAllMasterData("en", "x").getResult());
        assertNull(result.getResponse());
        assertEquals("400", result.getError()[0].getErrorCode());
    }

    @Test
    public void turnsA401IntoSessionExpired() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            Result<MasterData, ErrorMessage[]> result = host.call(() ->
                    serviceAt("http://127.0.0.1:" + server.getAddress().getPort()).fetchAllMasterData("en", "0").getResult());
            assertEquals("401", result.getError()[0].getErrorCode());
            assertEquals("Session Expired.", result.getError()[0].getMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reportsAnUnreachableHostAsAnError() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Deferred<MasterData, ErrorMessage[]> deferred = host.call(() -> {
            Deferred<MasterData, ErrorMessage[]> d = serviceAt("http://127.0.0.1:" + port).fetchAllMasterData("en", "0");
            d.getResult();
            return d;
        });
        assertTrue(deferred.hasError());
        assertFalse(deferred.getErrorDetail() == null);
    }
}
