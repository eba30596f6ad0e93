package com.cat.mnd.mobile.catoperator.host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs CATPlugin in its host under Robolectric, on the actions of the JSON file named
 * by the system property actions ([{"action":…,"args":[…]}]), printing each callback's result and
 * each broadcast. It is not a test, and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostMain {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("actions", "examples/actions.json");
        JSONArray actions = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        PluginHost host = new PluginHost();
        try {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject entry = actions.getJSONObject(i);
                JSONArray args = entry.optJSONArray("args");
                Object[] values = new Object[args == null ? 0 : args.length()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = args.get(j);
                }
                System.out.println("> " + entry.getString("action") + " " + (args == null ? "[]" : args));
                host.exec(entry.getString("action"), values);
            }
        } finally {
            host.close();
        }
    }
}
