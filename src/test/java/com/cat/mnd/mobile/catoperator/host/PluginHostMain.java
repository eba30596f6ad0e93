/*
 * Reads a JSON array of entries from a file and runs them one by one against a single PluginHost.
 * Each entry goes down one of three paths, chosen by which key it has: a service intent started
 * through the static PluginHost.startService, an activity driven by startActivity, or a plugin
 * action passed to host.exec. The intent helper builds the Intent for both intent paths, so extras
 * are read the same way for services and activities. The host is closed once every entry has run,
 * or as soon as one throws.
 */
package com.cat.mnd.mobile.catoperator.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs CATPlugin in its host under Robolectric, on the entries of the JSON file named
 * by the system property actions, printing each callback's result and each broadcast. An entry
 * is a plugin action, {"action":…,"args":[…]}, or a part that an app starts with an intent:
 * {"service":class,"extras":{…}}, or {"activity":class,"extras":{…},"button":"Install"|"Ignore"},
 * whose dialog's message is printed, and its button pressed. It is not a test, and the default
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostMain {

    @Test
    public void run() throws Exception {
        // With no -Dactions given, the path is resolved against the working directory of the run.
        String file = System.getProperty("actions", "examples/actions.json");
        // The whole file is decoded as UTF-8 and its top level must be an array; otherwise
        // JSONArray throws before the host exists.
        JSONArray actions = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        PluginHost host = new PluginHost();
        // The finally block closes the host even when an entry throws, and any entries after the
        // failing one are skipped.
        try {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject entry = actions.getJSONObject(i);
                // The raw entry is echoed first so that every line of output after it can be
                // traced to the entry that caused it.
                System.out.println("> " + entry);
                // "service" is checked first, so an entry with both "service" and "activity" runs
                // as a service; intent() makes the same choice when it picks the class name.
                if (entry.has("service")) {
                    PluginHost.startService(intent(entry));
                    // The two counts are read after startService returns, from the "/events" and
                    // "/timed_events" paths that standIn() records.
                    System.out.println("service stopped; the stand-in holds " + PluginHost.standIn().events("/events").size()
                            + " events and " + PluginHost.standIn().events("/timed_events").size() + " timed events");
                } else if (entry.has("activity")) {
                    startActivity(entry);
                } else {
                    // A missing "args" gives a zero-length array, so {"action":"getConnectivity"}
                    // calls exec with no values; the values keep their JSON types, such as
                    // JSONObject or Integer.
                    JSONArray args = entry.optJSONArray("args");
                    Object[] values = new Object[args == null ? 0 : args.length()];
                    for (int j = 0; j < values.length; j++) {
                        values[j] = args.get(j);
                    }
                    // getString throws when "action" is absent, which ends the whole loop.
                    host.exec(entry.getString("action"), values);
                }
            }
        } finally {
            host.close();
        }
    }

    /** The entry's intent: text ({standIn} is the stand-in's URL), boolean, list of texts and map extras. */
    private static Intent intent(JSONObject entry) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                entry.has("service") ? entry.getString("service") : entry.getString("activity"));
        JSONObject extras = entry.optJSONObject("extras");
        // When "extras" is absent, an empty iterator stands in for the keys, so the loop body
        // never touches the null extras.
        for (Iterator<String> keys = extras == null ? new ArrayList<String>().iterator() : extras.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = extras.get(key);
            // Booleans stay boolean extras, while a JSON number falls through to the text branch
            // below.
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof JSONArray) {
                // Each array element is read with getString, so the extra is always an ArrayList
                // of Strings.
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(((JSONArray) value).getString(i));
                }
                intent.putStringArrayListExtra(key, list);
            } else if (value instanceof JSONObject) {
                // A nested object becomes a HashMap<String,String>, which putExtra stores as a
                // Serializable.
                HashMap<String, String> map = new HashMap<String, String>();
                for (Iterator<String> names = ((JSONObject) value).keys(); names.hasNext();) {
                    String name = names.next();
                    map.put(name, ((JSONObject) value).getString(name));
                }
                intent.putExtra(key, map);
            } else {
                // Only top-level text extras get {standIn} replaced: "{standIn}/x" becomes the
                // base URL followed by "/x", while list and map values are left as written.
                intent.putExtra(key, String.valueOf(value).replace("{standIn}", PluginHost.standIn().getBaseUrl()));
            }
        }
        return intent;
    }

    /**
     * setup() drives the activity through create, start and resume, and the latest AlertDialog is
     * expected to have been shown during those steps.
     */
    private static void startActivity(JSONObject entry) throws Exception {
        Intent intent = intent(entry);
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getMessage());
        // Any "button" value other than exactly "Ignore", including a missing one, presses the
        // positive button.
        dialog.getButton("Ignore".equals(entry.optString("button")) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 3000 times with a 10 ms sleep, about 30 seconds, running queued main-looper
        // tasks each time so that work posted back from other threads can finish the activity.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the first activity started since the run began is reported.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("finished; started " + (started == null ? "nothing" : started));
    }
}
