/*
 * Exercises services built by ServiceProxy under Robolectric, against the server from
 * PluginHost.standIn() and against small local HttpServer instances on free ports. Each request
 * runs through PluginHost.call, so it executes on the host's pool while the test thread drives the
 * main looper until idle. serviceAt registers one Gson converter both for application/json and as
 * the default. The tests cover parsed results, error arrays, callbacks, recovery after failed
 * requests, identity encoding, POST form bodies, the mapping of a 401 and unreachable hosts.
 */
package com.cat.appfactory.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cat.appfactory.network.api.annotation.Callback;
import com.cat.appfactory.network.api.annotation.GET;
import com.cat.appfactory.network.api.annotation.OnSuccess;
import com.cat.appfactory.network.api.annotation.POST;
import com.cat.appfactory.network.api.annotation.PathVariable;
import com.cat.appfactory.network.api.annotation.PostParameter;
import com.cat.appfactory.network.api.annotation.QueryParam;
import com.cat.appfactory.network.api.annotation.Response;
import com.cat.appfactory.network.api.interceptors.GsonResponseConverter;
import com.cat.mnd.mobile.catoperator.api.ServiceFactory;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterData;
import com.cat.mnd.mobile.catoperator.api.masterdata.MasterDataService;
import com.cat.mnd.mobile.catoperator.host.PluginHost;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {

    /**
     * A fresh host for each test; creating it also starts the shared ApiStandIn server once per
     * JVM and points the base-URL system properties at it.
     */
    private final PluginHost host = new PluginHost();

    @After
    public void close() {
        // Waits for outstanding work, stops both pools and clears DBManager's singleton so the
        // next test starts clean.
        host.close();
    }

    private static MasterDataService serviceAt(String baseUrl) {
        return serviceAt(baseUrl, MasterDataService.class);
    }

    private static <T> T serviceAt(String baseUrl, Class<T> service) {
        // One converter instance serves the application/json mapping and the fallback, so replies
        // are parsed as JSON whichever entry the proxy picks.
        GsonResponseConverter converter = new GsonResponseConverter();
        return new ServiceProxy("test").addConverter("application/json", converter).defaultConverter(converter)
                .baseUrl(baseUrl).createService(service);
    }

    /** Calls of the forms the app's services do not use yet. */
    public interface OtherCalls {
        @GET("/Jobsite/Master/V1/GetMasterData")
        @Response(errorType = ErrorMessage[].class, resultType = MasterData.class)
        Deferred<MasterData, ErrorMessage[]> masterData(@QueryParam("locale") String l, @QueryParam("ver") String ver,
                @Callback("loaded") Object listener);

        @GET("/items/{id}")
        @Response(errorType = ErrorMessage[].class, resultType = MasterData.class)
        Deferred<MasterData, ErrorMessage[]> item(@PathVariable("id") String id);

        @POST("/form")
        @Response(errorType = ErrorMessage[].class, resultType = MasterData.class)
        Deferred<MasterData, ErrorMessage[]> form(@PostParameter("operator") String operator);
    }

    public static class Listener {
        final CountDownLatch loaded = new CountDownLatch(1);
        MasterData data;

        @OnSuccess("loaded")
        public void loaded(MasterData data) {
            // The field is written before countDown, so the test thread sees it after await
            // returns, by the latch's memory guarantees.
            this.data = data;
            loaded.countDown();
        }
    }

    /** Answers every request 200 with {"code":7}, under the Content-Encoding given if any, keeping each request body. */
    private static HttpServer serve(String contentEncoding, List<String> bodies) throws Exception {
        // Port 0 asks the OS for any free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The request body is drained fully before the reply is written.
            exchange.getRequestBody().transferTo(body);
            bodies.add(body.toString(StandardCharsets.UTF_8));
            byte[] reply = "{\"code\":7}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            if (contentEncoding != null) {
                exchange.getResponseHeaders().set("Content-Encoding", contentEncoding);
            }
            // The fixed length matches the 10 bytes of {"code":7}, so the client reads a sized
            // body rather than a chunked one.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // more.
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void parsesTheResultOfTheStandIn() {
        // getResult is called inside the pooled task, so the test thread only reads the finished
        // Result.
        Result<MasterData, ErrorMessage[]> result = host.call(() ->
                ServiceFactory.getInstance().masterDataService().fetchAllMasterData("fr", "0").getResult());
        assertNull(result.getError());
        // For locale "fr" and version "0" the ApiStandIn answer holds two entries, the first with
        // value "Pelles".
        assertEquals(2, result.getResponse().getContent().getData().size());
        assertEquals("Pelles", result.getResponse().getContent().getData().get(0).getValue());
    }

    @Test
    public void parsesTheErrorArrayOfANon200Reply() {
        // Version "x" draws a non-200 reply here, and the error array is parsed instead of a
        // result, leaving the response null.
        Result<MasterData, ErrorMessage[]> result = host.call(() ->
                ServiceFactory.getInstance().masterDataService().fetchAllMasterData("en", "x").getResult());
        assertNull(result.getResponse());
        assertEquals("400", result.getError()[0].getErrorCode());
    }

    @Test
    public void givesTheResultToACallbackToo() throws Exception {
        Listener listener = new Listener();
        Result<MasterData, ErrorMessage[]> result = host.call(() -> serviceAt(PluginHost.standIn().getBaseUrl(), OtherCalls.class)
                .masterData("fr", "0", listener).getResult());
        assertEquals(2, result.getResponse().getContent().getData().size());
        // Allows up to 10 seconds for the callback, separately from getResult having returned.
        assertTrue(listener.loaded.await(10, TimeUnit.SECONDS));
        assertEquals("Pelles", listener.data.getContent().getData().get(0).getValue());
    }

    @Test
    public void goesOnWithTheNextRequestsAfterFailedOnes() {
        // No id: the URL keeps its braces and the request cannot be made, five times, as many as
        // the HTTP queue runs at once.
        OtherCalls calls = serviceAt(PluginHost.standIn().getBaseUrl(), OtherCalls.class);
        // The failing calls are fired without waiting; the request below must still complete,
        // which shows that failed requests free their places in the queue.
        for (int i = 0; i < 5; i++) {
            calls.item(null);
        }
        Result<MasterData, ErrorMessage[]> result = host.call(() ->
                ServiceFactory.getInstance().masterDataService().fetchAllMasterData("fr", "0").getResult());
        assertEquals(2, result.getResponse().getContent().getData().size());
    }

    @Test
    public void readsABodyWithIdentityEncoding() throws Exception {
        // "identity" means no transform, so the client must read the body exactly as sent.
        HttpServer server = serve("identity", new ArrayList<String>());
        try {
            Result<MasterData, ErrorMessage[]> result = host.call(() ->
                    serviceAt("http://127.0.0.1:" + server.getAddress().getPort()).fetchAllMasterData("en", "0").getResult());
            // 7 comes from the server's fixed {"code":7} body, parsed into the response's code.
            assertEquals(Integer.valueOf(7), result.getResponse().getCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sendsPostParametersInTheBody() throws Exception {
        // CopyOnWriteArrayList, because the server's thread adds to it while the test thread
        // reads.
        List<String> bodies = new CopyOnWriteArrayList<String>();
        HttpServer server = serve(null, bodies);
        try {
            host.call(() -> serviceAt("http://127.0.0.1:" + server.getAddress().getPort(), OtherCalls.class)
                    .form("A12").getResult());
            // The list prints as [operator=A12] only for exactly one request whose whole body is
            // that form-encoded field.
            assertEquals("[operator=A12]", bodies.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void turnsA401IntoSessionExpired() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 sends no body, so the client gets a 401 with nothing to parse.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            Result<MasterData, ErrorMessage[]> result = host.call(() ->
                    serviceAt("http://127.0.0.1:" + server.getAddress().getPort()).fetchAllMasterData("en", "0").getResult());
            assertEquals("401", result.getError()[0].getErrorCode());
            // The code and message are built on the client side, since the reply carries no body.
            assertEquals("Session Expired.", result.getError()[0].getMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reportsAnUnreachableHostAsAnError() throws Exception {
        // Binding port 0 and then closing the socket yields a port that nothing listens on, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        // The Deferred itself is returned rather than its Result, so its error state can be
        // checked after getResult.
        Deferred<MasterData, ErrorMessage[]> deferred = host.call(() -> {
            Deferred<MasterData, ErrorMessage[]> d = serviceAt("http://127.0.0.1:" + port).fetchAllMasterData("en", "0");
            d.getResult();
            return d;
        });
        assertTrue(deferred.hasError());
        // Requires an error detail as well as the error flag.
        assertFalse(deferred.getErrorDetail() == null);
    }
}
