package batterysaver.cleaner.speedbooster.phonecooler.ad.transfer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.toolkit.lockscreen.LockScreenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transfer configuration
 */
public class TransferConfig {

    public List<FbEntry> fbEntries;
    public TargetApp target;
    public ScreenConfig screen;

    /**
     * Returns null for empty input, malformed JSON, a missing "fa" or "pkg", or any required field
     * that is missing.
     */
    public static TransferConfig parse(Context context, String str) {
        TransferConfig config = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                config = parseConfig(context, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return config;
    }

    private static TransferConfig parseConfig(Context context, String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        TransferConfig config = new TransferConfig();

        if (jsonObject.has("fa")) {
            JSONObject targetJson = jsonObject.getJSONObject("fa");
            if (!targetJson.has("pkg")) {
                return null;
            }

            TargetApp target = new TargetApp();
            target.packageName = targetJson.getString("pkg");
            // For this app's own package, the target details come from the installed package
            // rather than the JSON. The first signature is used.
            if (TextUtils.equals(context.getPackageName(), target.packageName)) {
                PackageInfo packageInfo = getPackageInfo(context, context.getPackageName());
                target.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                target.versionCode = packageInfo.versionCode;
                target.versionName = packageInfo.versionName;
                target.signature = packageInfo.signatures[0].toCharsString();
            } else {
                // A foreign target must provide app, vc, vn and sign. If any is missing, the
                // exception makes parse return null.
                target.appName = targetJson.getString("app");
                target.versionCode = targetJson.getInt("vc");
                target.versionName = targetJson.getString("vn");
                target.signature = targetJson.getString("sign");
            }
            config.target = target;

            // "facebook" is optional, and the list is empty rather than null when it is absent.
            // Entries with an empty fbid are dropped. A missing sid or fbid fails the whole
            // config.
            List<FbEntry> fbs = new ArrayList<FbEntry>();
            if (jsonObject.has("facebook")) {
                JSONArray fbJsonArray = jsonObject.getJSONArray("facebook");
                for (int i = 0, len = fbJsonArray.length(); i < len; i++) {
                    JSONObject fbObject = fbJsonArray.getJSONObject(i);

                    FbEntry fb = new FbEntry();
                    fb.slotId = fbObject.getInt("sid");
                    fb.fbId = fbObject.getString("fbid");

                    if (!TextUtils.isEmpty(fb.fbId))
                        fbs.add(fb);
                }
            }
            config.fbEntries = fbs;

            if (jsonObject.has("screen")) {
                JSONObject screenJson = jsonObject.getJSONObject("screen");
                int strategy = screenJson.getInt("strategy");
                String fbId = screenJson.getString("fbid");

                // The screen part is kept only when the strategy maps to a known Strategy and the
                // fbid is non-empty. Otherwise screen stays null and the rest of the config is
                // still used.
                if (LockScreenManager.Strategy.fromValue(strategy) != null && !TextUtils.isEmpty(fbId)) {
                    ScreenConfig screen = new ScreenConfig();
                    screen.fbId = fbId;
                    screen.strategy = strategy;
                    config.screen = screen;
                }
            }
            return config;
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES is needed to fill signatures for the own-package branch.
            info = pm.getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    static class TargetApp {
        String packageName;
        String appName;
        int versionCode;
        String versionName;
        String signature;
    }

    static class FbEntry {
        int slotId;
        String fbId;

        @Override
        public String toString() {
            return "[sid,fbID] is [" + slotId + "," + fbId + "]";
        }
    }

    static class ScreenConfig {
        int strategy;
        String fbId;

        @Override
        public String toString() {
            return "[strategy,fbID] is [" + strategy + "," + fbId + "]";
        }
    }

}
