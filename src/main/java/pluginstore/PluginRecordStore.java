/*
 * Persists plugin records in the app's private SharedPreferences, with each package name as a key
 * whose value is a JSON array of that package's versions. save reads the current versions through
 * findByPackage, drops any with the new record's version code, appends the new record and commits
 * the whole array. Both public methods lock the single instance, so one save's read-modify-write
 * cannot interleave with another save or a read.
 */
package pluginstore;

import android.content.SharedPreferences;

import com.sunrain.toolkit.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pluginrecord.PluginRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved plugin versions, kept across restarts in the app's SharedPreferences: one JSON array per
 * package, one entry per version code.
 */
public class PluginRecordStore {
    private static final PluginRecordStore INSTANCE = new PluginRecordStore();

    public static PluginRecordStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return Utils.getApp().getSharedPreferences("plugin_records", 0);
    }

    /**
     * Saves the record, replacing an earlier one of the same package and version code.
     */
    public synchronized void save(PluginRecord record) {
        // Example: with v1 and v2 stored, saving a new v2 keeps v1 and appends the new v2; order
        // on disk does not matter because reads sort.
        JSONArray kept = new JSONArray();
        // Reentrant call into the synchronized findByPackage on the same lock.
        for (PluginRecord r : findByPackage(record.getPackageName())) {
            if (r.getVersionCode() != record.getVersionCode()) {
                kept.put(toJson(r));
            }
        }
        kept.put(toJson(record));
        // commit writes synchronously; its success flag is not checked.
        prefs().edit().putString(record.getPackageName(), kept.toString()).commit();
    }

    /**
     * Every saved version of pkg, the highest version code first.
     */
    public synchronized List<PluginRecord> findByPackage(String pkg) {
        List<PluginRecord> records = new ArrayList<>();
        try {
            // A package never saved reads as an empty array, giving an empty list.
            JSONArray array = new JSONArray(prefs().getString(pkg, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing keys read back as null and a missing versionCode as 0; toJson leaves
                // null fields out because JSONObject.put with a null value removes the key.
                records.add(new PluginRecord()
                    .setId(o.optString("id", null))
                    .setPluginName(o.optString("pluginName", null))
                    .setPackageName(o.optString("packageName", null))
                    .setUrl(o.optString("url", null))
                    .setMd5(o.optString("md5", null))
                    .setVersionCode(o.optInt("versionCode"))
                    .setApkPath(o.optString("apkPath", null))
                    .setInstallDir(o.optString("installDir", null)));
            }
        } catch (JSONException e) {
            // Stored text that is not an array of objects fails the whole read instead of giving a
            // partial list.
            throw new IllegalStateException("bad plugin records of " + pkg, e);
        }
        // Highest version first: codes 3, 7, 5 come out as 7, 5, 3; equal codes keep their stored
        // order since List.sort is stable.
        records.sort((a, b) -> Integer.compare(b.getVersionCode(), a.getVersionCode()));
        return records;
    }

    private static JSONObject toJson(PluginRecord r) {
        try {
            return new JSONObject()
                .put("id", r.getId())
                .put("pluginName", r.getPluginName())
                .put("packageName", r.getPackageName())
                .put("url", r.getUrl())
                .put("md5", r.getMd5())
                .put("versionCode", r.getVersionCode())
                .put("apkPath", r.getApkPath())
                .put("installDir", r.getInstallDir());
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
