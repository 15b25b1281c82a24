package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Bmob's row base class, and its cloud, which is not served: the "server" is the folder named by
 * the system property bmob.store, one JSON array file a table; a missing folder answers as an unreachable
 * network (9016). save() appends the row to the table named by the class.
 */
public class BmobObject {

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        try {
            File table = table(getClass().getSimpleName());
            JSONArray rows = read(table);
            objectId = UUID.randomUUID().toString().substring(0, 10);
            createdAt = updatedAt = new BmobDate(new Date()).toString();
            JSONObject row = new JSONObject();
            for (Field field : fields(getClass())) {
                row.putOpt(field.getName(), field.get(this));
            }
            Files.write(table.toPath(), rows.put(row).toString(2).getBytes("UTF-8"));
        } catch (Exception e) {
            error = error(e);
        }
        answer(listener::done, error == null ? objectId : null, error);
    }

    static File table(String name) throws BmobException {
        String folder = System.getProperty("bmob.store");
        if (folder == null || !new File(folder).isDirectory()) {
            throw new BmobException(9016, "The network is not available");
        }
        return new File(folder, name + ".json");
    }

    static JSONArray read(File table) throws Exception {
        return new JSONArray(table.exists() ? new String(Files.readAllBytes(table.toPath()), "UTF-8") : "[]");
    }

    static List<Field> fields(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static BmobException error(Exception e) {
        return e instanceof BmobException ? (BmobException) e : new BmobException(9015, e.toString());
    }

    interface Listener<R> {
        void done(R result, BmobException e);
    }

    /** Answers reach the listener on the main thread, after the call has returned, as the SDK's do. */
    static <R> void answer(Listener<R> listener, R result, BmobException e) {
        new Handler(Looper.getMainLooper()).post(() -> listener.done(result, e));
    }
}
