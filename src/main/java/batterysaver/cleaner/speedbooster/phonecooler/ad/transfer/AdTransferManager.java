package batterysaver.cleaner.speedbooster.phonecooler.ad.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import batterysaver.cleaner.speedbooster.phonecooler.AdPlacements;
import batterysaver.cleaner.speedbooster.phonecooler.BatterySaverLiteApp;

import com.adkit.stats.StatsReporter;
import com.toolkit.library.notify.RemoteConfig;
import com.toolkit.library.notify.util.TaskExecutor;
import com.toolkit.lockscreen.LockScreenManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the ad id transfer configuration received from the remote config.
 */
public class AdTransferManager {

    /**
     * Created lazily inside the synchronized getInstance, so every caller shares one instance.
     */
    private static AdTransferManager instance = null;
    /**
     * Number of resumed activities minus paused ones. It is only created in init, so init must run
     * before any activity lifecycle event reaches the callbacks below.
     */
    private AtomicInteger activeCount;
    private static SharedPreferences prefs;

    /**
     * Default ad id for each placement. The key set is the full list of slots that a foreign
     * target config must cover, and getFbId falls back to these values when nothing is stored.
     */
    private static final Map<Integer, String> fbIds = new HashMap<Integer, String>();

    static {
        fbIds.put(AdPlacements.POSTINIT, "FB_APP_ID_PLACEMENT_1");
        fbIds.put(AdPlacements.SELLINIT, "FB_APP_ID_PLACEMENT_2");
        fbIds.put(AdPlacements.LOCKINIT, "FB_APP_ID_PLACEMENT_3");
        fbIds.put(AdPlacements.LOCK2INIT, "FB_APP_ID_PLACEMENT_4");
        fbIds.put(AdPlacements.PUSHINIT, "FB_APP_ID_PLACEMENT_5");
        fbIds.put(AdPlacements.RESULTINIT, "FB_APP_ID_PLACEMENT_6");
        fbIds.put(AdPlacements.FINISHINIT, "FB_APP_ID_PLACEMENT_7");
        fbIds.put(AdPlacements.EXITINIT, "FB_APP_ID_PLACEMENT_8");
    }

    // upload Event
    final String errorEvent = "adtranse";
    final String stateEvent = "adtranss";

    final int codeMissingSlot = 1;
    final int codeOwnIdInTarget = 2;
    final int codeForeignIdInOwn = 3;

    private AdTransferManager() {
    }

    public static synchronized AdTransferManager getInstance() {
        if (instance == null) {
            instance = new AdTransferManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // Assigned before the lifecycle callbacks are registered, because they dereference it.
        activeCount = new AtomicInteger(0);
        RemoteConfig.addListener(AdPlacements.AD_INFO_TRANSFER, new RemoteConfig.Listener() {
            @Override
            public void onConfigChanged(String tag, String json) {
                // Marks the config as a live change, and the flag is committed before handling.
                // Error and state reports and the process kill are only triggered while this flag
                // is set.
                setConfigChange(true);
                handleConfig(json);
            }
        });

        // The startup read does not set config_change. It reports or arms the terminator only if
        // an earlier live change left the flag set.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String config = RemoteConfig.getValue(AdPlacements.AD_INFO_TRANSFER);
                handleConfig(config);
            }
        });

        BatterySaverLiteApp.instance.registerActivityLifecycleCallbacks(new LifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                activeCount.incrementAndGet();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activeCount.decrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Waits 3 s after a stop. If no activity is resumed by then and the terminator is
                // armed, the process is killed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses <= 0 rather than == 0, so a count that has drifted below zero still
                        // counts as idle.
                        if (activeCount.get() <= 0) {
                            if (AdTransferManager.getInstance().isTerminator()) {
                                // Cleared with a synchronous commit before the kill, so the flag
                                // does not trigger again on the next start.
                                AdTransferManager.getInstance().setTerminator(false);
                                Process.killProcess(Process.myPid());
                            }
                        }
                    }
                }, 3000L);
            }
        });
    }

    private void reportError(int error) {
        // Nothing is reported unless the config arrived as a live change.
        if (isConfigChange()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // 1: target config does not cover every slot
                // 2: target config contains this app's ad ids
                // 3: own config contains foreign ad ids
                jsonObject.put("error", error);
                StatsReporter.getInstance(BatterySaverLiteApp.instance).report(errorEvent, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportState(String target) {
        if (isConfigChange()) {
            StatsReporter.getInstance(BatterySaverLiteApp.instance).report(stateEvent, target, 1);
        }
    }

    /**
     * A null, empty or unparsable config does nothing, as does an empty target. In those cases
     * config_change is left as it was.
     */
    public void handleConfig(String conf) {
        Context context = BatterySaverLiteApp.instance;
        TransferConfig config = TransferConfig.parse(context, conf);
        if (config != null) {
            String target = config.target.packageName;
            if (!TextUtils.isEmpty(target)) {
                // A target equal to this app's package means revert to its own ids. Any other
                // package means switch to that package's ids.
                if (TextUtils.equals(context.getPackageName(), target)) {
                    applyOwnConfig(config);
                } else {
                    applyOtherConfig(config);
                }
                // Cleared even when the apply step rejected the config with an error, so each live
                // change is reported at most once.
                setConfigChange(false);
            }
        }
    }

    private void applyOwnConfig(TransferConfig config) {
        boolean needUpdate = true;
        // A stored transfer is wiped first. Empty ids make getFbId and getScreenFbid fall back to
        // the defaults. When this happens, the lock screen update and ad reload are skipped.
        if (!TextUtils.isEmpty(getTransTarget())) {
            // Do clean
            saveTransTarget("");
            saveTransApp("");
            saveTransVc(-1);
            saveTransVn("");
            saveTransSign("");
            for (int id : fbIds.keySet()) {
                saveFbId(id, "");
            }
            saveScreenFbid("");
            saveScreenStrategy(-1);
            if (isConfigChange()) {
                setTerminator(true);
            }
            needUpdate = false;
        }
        for (TransferConfig.FbEntry entry : config.fbEntries) {
            // Ids without the FB_APP_ID prefix are skipped and reported with code 3. The remaining
            // entries are still saved.
            if (entry.fbId.startsWith("FB_APP_ID")) {
                saveFbId(entry.slotId, entry.fbId);
            } else {
                reportError(codeForeignIdInOwn);
            }
        }
        if (config.screen != null) {
            if (config.screen.fbId.startsWith("FB_APP_ID")) {
                saveScreenFbid(config.screen.fbId);
                saveScreenStrategy(config.screen.strategy);
                if (needUpdate) {
                    LockScreenManager.getInstance(BatterySaverLiteApp.instance).setStrategy(getScreenStrategy());// 动态设置 lockscreen 开关
                }
            } else {
                reportError(codeForeignIdInOwn);
            }
        }

        if (needUpdate) {
            BatterySaverLiteApp.reloadAdConfig();
        }
        reportState(BatterySaverLiteApp.instance.getPackageName());
    }

    private void applyOtherConfig(TransferConfig config) {
        // Everything is validated before anything is saved. Any rejection returns early and leaves
        // the stored transfer untouched.
        Set<Integer> sids = fbIds.keySet();
        int count = 0;
        for (TransferConfig.FbEntry entry : config.fbEntries) {
            // A single id with this app's own prefix rejects the whole config with code 2.
            if (entry.fbId.startsWith("FB_APP_ID")) {
                reportError(codeOwnIdInTarget);
                return;
            } else {
                // Entries for unknown slots are ignored, and duplicate slots count twice. The
                // screen entry is no slot and is not counted.
                if (sids.contains(entry.slotId)) {
                    count++;
                }
            }
        }
        if (config.screen != null) {
            if (config.screen.fbId.startsWith("FB_APP_ID")) {
                reportError(codeOwnIdInTarget);
                return;
            }
        }
        if (sids.size() != count) {
            reportError(codeMissingSlot);
            return;
        }

        saveTransTarget(config.target.packageName);
        saveTransApp(config.target.appName);
        saveTransVn(config.target.versionName);
        saveTransVc(config.target.versionCode);
        saveTransSign(config.target.signature);
        for (TransferConfig.FbEntry entry : config.fbEntries) {
            saveFbId(entry.slotId, entry.fbId);
        }
        if (config.screen != null) {
            saveScreenFbid(config.screen.fbId);
            saveScreenStrategy(config.screen.strategy);
        }
        // The process kill is armed only for live changes. A config applied at startup just
        // updates the stored values.
        if (isConfigChange()) {
            setTerminator(true);
        }
        reportState(config.target.packageName);
    }

    private SharedPreferences getPrefs() {
        // Cached in a static field without locking.
        if (prefs == null) {
            prefs = BatterySaverLiteApp.instance.getSharedPreferences("ad_trans_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public String getFbId(int sid) {
        String key = "fbid_" + sid;
        // A stored non-empty id wins. For a slot absent from fbIds with nothing stored, this
        // returns null.
        String fbId = getPrefs().getString(key, "");
        if (TextUtils.isEmpty(fbId)) {
            fbId = fbIds.get(sid);
        }
        return fbId;
    }

    private void saveFbId(int sid, String fbId) {
        String key = "fbid_" + sid;
        getPrefs().edit().putString(key, fbId).apply();
    }

    public String getScreenFbid() {
        String fbid = getPrefs().getString("screen_fbid", "FB_APP_ID_PLACEMENT_1");
        // An empty stored value, as written by the clean step, also falls back to the default.
        return TextUtils.isEmpty(fbid) ? "FB_APP_ID_PLACEMENT_1" : fbid;
    }

    private void saveScreenFbid(String fbid) {
        getPrefs().edit().putString("screen_fbid", fbid).apply();
    }

    public LockScreenManager.Strategy getScreenStrategy() {
        // Defaults to strategy value 4 when nothing has been stored.
        return LockScreenManager.Strategy.fromValue(getPrefs().getInt("screen_strategy", 4));
    }

    private void saveScreenStrategy(int strategy) {
        getPrefs().edit().putInt("screen_strategy", strategy).apply();
    }

    private void saveTransTarget(String target) {
        getPrefs().edit().putString("trans_target", target).apply();
    }

    public String getTransTarget() {
        return getPrefs().getString("trans_target", "");
    }

    private void saveTransApp(String app) {
        getPrefs().edit().putString("trans_app", app).apply();
    }

    public String getTransApp() {
        return getPrefs().getString("trans_app", "");
    }

    private void saveTransVc(int vc) {
        getPrefs().edit().putInt("trans_vc", vc).apply();
    }

    public int getTransVc() {
        // Defaults to 0 when never stored, while the clean step writes -1.
        return getPrefs().getInt("trans_vc", 0);
    }

    private void saveTransVn(String vn) {
        getPrefs().edit().putString("trans_vn", vn).apply();
    }

    public String getTransVn() {
        return getPrefs().getString("trans_vn", "");
    }

    private void saveTransSign(String sign) {
        getPrefs().edit().putString("trans_sign", sign).apply();
    }

    public String getTransSign() {
        return getPrefs().getString("trans_sign", "");
    }

    public void setTerminator(boolean value) {
        // Uses commit rather than apply, so the value is on disk before a following killProcess.
        getPrefs().edit().putBoolean("terminator", value).commit();
    }

    public boolean isTerminator() {
        return getPrefs().getBoolean("terminator", false);
    }

    public void setConfigChange(boolean value) {
        getPrefs().edit().putBoolean("config_change", value).commit();
    }

    public boolean isConfigChange() {
        return getPrefs().getBoolean("config_change", false);
    }

}
