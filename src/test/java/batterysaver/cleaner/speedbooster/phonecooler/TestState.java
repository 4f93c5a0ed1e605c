package batterysaver.cleaner.speedbooster.phonecooler;

import batterysaver.cleaner.speedbooster.phonecooler.ad.transfer.AdTransferManager;

import com.toolkit.library.notify.RemoteConfig;
import com.toolkit.library.notify.util.TaskExecutor;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.robolectric.shadows.ShadowLog;

/**
 * The static state that outlives one Robolectric test, and what the stand-ins logged.
 */
public final class TestState {

    /** Waits for the tasks given to TaskExecutor, such as the startup read. */
    public static void awaitTasks() throws Exception {
        ((ExecutorService) get(TaskExecutor.class, "executor")).submit(() -> { }).get();
    }

    /** Forgets the transfer manager, its cached prefs and the remote config's values and listeners. */
    public static void reset() throws Exception {
        awaitTasks();
        set(AdTransferManager.class, "instance", null);
        set(AdTransferManager.class, "prefs", null);
        ((Map<?, ?>) get(RemoteConfig.class, "values")).clear();
        ((Map<?, ?>) get(RemoteConfig.class, "listeners")).clear();
    }

    public static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
