package com.cat.mnd.mobile.catoperator.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cat.mnd.mobile.catoperator.core.db.DBManager;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ApiStandIn;

/**
 * The plugin's host under Robolectric, doing what Cordova and Android do for it and no more:
 * Cordova's ConfigXmlParser reads res/xml/config.xml, Cordova's PluginManager creates CATPlugin,
 * and each action goes through PluginManager.exec from a bridge thread, as the JS bridge calls
 * it. Meanwhile the main looper runs, and DownloadManager downloads are fetched from the API
 * stand-in and completed with ACTION_DOWNLOAD_COMPLETE, as Android's download service does.
 */
public class PluginHost {

    private static ApiStandIn standIn;

    /** Each callback's results, and each script the plugin sent to the page, in order. */
    public final List<String> results = new ArrayList<String>();
    public final List<String> broadcasts = new ArrayList<String>();

    private final Application app = RuntimeEnvironment.getApplication();
    /** Tasks given to the pool or the bridge that have not ended yet. */
    private final AtomicInteger unfinished = new AtomicInteger();
    /** Cordova's own pool is a cached one, as this is. */
    private final ThreadPoolExecutor threadPool = new CountingExecutor(0, Integer.MAX_VALUE, new SynchronousQueue<Runnable>());
    private final ThreadPoolExecutor bridge = new CountingExecutor(1, 1, new LinkedBlockingQueue<Runnable>());
    private final Set<Long> completedDownloads = new HashSet<Long>();
    private final PluginManager pluginManager;
    private int callbackCount;

    /**
     * Starts the API stand-in once for the JVM and points the base URL settings at it.
     */
    public static synchronized ApiStandIn standIn() {
        if (standIn == null) {
            try {
                standIn = new ApiStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("catoperator.api.url", standIn.getBaseUrl());
            System.setProperty("catoperator.service.url", standIn.getBaseUrl());
            System.setProperty("catoperator.agent.url", standIn.getBaseUrl());
        }
        return standIn;
    }

    public PluginHost() {
        standIn();
        // A device's shared storage is mounted, so the app's files go to its external files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences())) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                record(results, callbackId + " " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
            }

            @Override
            public void sendJavascript(String statement) {
                record(broadcasts, statement);
            }
        };
        // Attached to a window, as in Cordova's activity, so that posts to the view run.
        activity.setContentView(webView.getView());
        webView.init(new HostCordova(activity), parser.getPluginEntries(), parser.getPreferences());
        pluginManager = webView.getPluginManager();
        // Android's download ids start at 1, Robolectric's at 0, the value FileDownloader's unset
        // references hold; the host takes id 0 itself.
        completedDownloads.add(downloadManager().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/"))));
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static void record(List<String> list, String line) {
        synchronized (list) {
            list.add(line);
        }
        System.out.println(line);
    }

    /**
     * Calls the action as the JS bridge does and waits until its work has ended. Returns the
     * message of its last result; an error result comes back as "ERROR".
     */
    public String exec(String action, Object... args) {
        final String callbackId = action + (++callbackCount);
        final String rawArgs = new JSONArray(java.util.Arrays.asList(args)).toString();
        Future<?> call = bridge.submit(() -> pluginManager.exec("CATPlugin", action, callbackId, rawArgs));
        awaitIdle();
        try {
            call.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String last = null;
        synchronized (results) {
            for (String result : results) {
                if (result.startsWith(callbackId + " ")) {
                    String[] parts = result.split(" ", 3);
                    last = PluginResult.Status.OK.name().equals(parts[1]) ? parts[2] : "ERROR";
                }
            }
        }
        return last;
    }

    /** Runs work on the host's thread pool, as the plugin's actions do, and returns its result. */
    public <T> T call(java.util.concurrent.Callable<T> work) {
        Future<T> result = threadPool.submit(work);
        awaitIdle();
        try {
            return result.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the bridge, the thread pool and the looper are idle and no
     * download is pending, several times in a row. Downloads complete only while nothing else
     * runs, as a download service takes longer than the app's own work.
     */
    public void awaitIdle() {
        long deadline = System.currentTimeMillis() + 120000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline;) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = unfinished.get() != 0
                    || !shadowOf(Looper.getMainLooper()).isIdle() || completeDownloads();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 5 : 25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Fetches each new DownloadManager request into its destination and broadcasts its completion. */
    private boolean completeDownloads() {
        ShadowDownloadManager downloads = shadowOf(downloadManager());
        boolean any = false;
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null || !completedDownloads.add(id)) {
                continue;
            }
            any = true;
            fetch(shadowOf(request).getUri(), new File(shadowOf(request).getDestination().getPath()));
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        return any;
    }

    /** A failed download leaves no file, as Android's download service does. */
    private static void fetch(Uri uri, File destination) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (connection.getResponseCode() == 200) {
                destination.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            System.out.println("download failed: " + uri + " " + e);
        }
    }

    /**
     * Starts a service with the intent as Android does, through the manifest, and waits until it
     * has stopped itself, as an IntentService does once its intent is handled; false if it has not.
     */
    public static boolean startService(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(intent);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
        for (int i = 0; i < 3000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        boolean stopped = shadowOf(service.get()).isStoppedBySelf();
        service.destroy();
        return stopped;
    }

    /** Rows of a query on the app's database, each column as text. */
    public List<List<String>> query(String sql, String... args) {
        DBProxy db = DBManager.getInstance().acquireForRead();
        List<List<String>> rows = new ArrayList<List<String>>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            DBManager.getInstance().release(db);
        }
        return rows;
    }

    /** Ends the host. */
    public void close() {
        awaitIdle();
        threadPool.shutdownNow();
        bridge.shutdownNow();
        resetDatabase();
    }

    /**
     * The JVM keeps DBManager's singleton between Robolectric's tests; a test clears it so that
     * the next test's app opens its own database.
     */
    public static void resetDatabase() {
        try {
            for (String name : new String[] { "instance", "isInitialized" }) {
                Field field = DBManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("instance") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's CordovaInterface: the context of the activity and a thread pool. */
    private final class HostCordova implements CordovaInterface {
        private final Activity activity;

        HostCordova(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ExecutorService getThreadPool() {
            return threadPool;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public AppCompatActivity getActivity() {
            return null;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
        }

        @Override
        public Object onMessage(String id, Object data) {
            return null;
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    /**
     * Counts each task from its hand-over until it has run: a pool's own counts miss a task that
     * a worker has taken and not yet started.
     */
    private class CountingExecutor extends ThreadPoolExecutor {

        CountingExecutor(int core, int max, java.util.concurrent.BlockingQueue<Runnable> queue) {
            super(core, max, 60, TimeUnit.SECONDS, queue);
        }

        @Override
        public void execute(Runnable command) {
            unfinished.incrementAndGet();
            try {
                super.execute(command);
            } catch (RuntimeException e) {
                unfinished.decrementAndGet();
                throw e;
            }
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            unfinished.decrementAndGet();
        }
    }
}
