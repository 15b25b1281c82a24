/*
 * Reads the whole table, keeps rows whose fields equal every filter in string form, sorts them if
 * an order is set, then maps the first limit rows onto the entity class.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Bmob's query: equality filters, ordering by one field ("-" for descending) and a limit over a
 * table of BmobObject's store; rows are mapped onto the listener's entity class.
 */
public class BmobQuery<T> {

    private final String tableName;
    private final Map<String, Object> whereEqualTo = new HashMap<>();
    private String order;
    private int limit = 10;

    public BmobQuery(String tableName) {
        this.tableName = tableName;
    }

    public void addWhereEqualTo(String key, Object value) {
        whereEqualTo.put(key, value);
    }

    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> found = new ArrayList<>();
        BmobException error = null;
        try {
            JSONArray rows = BmobObject.read(BmobObject.table(tableName));
            List<JSONObject> matches = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                boolean match = true;
                for (Map.Entry<String, Object> where : whereEqualTo.entrySet()) {
                    match &= String.valueOf(where.getValue()).equals(String.valueOf(row.opt(where.getKey())));
                }
                if (match) {
                    matches.add(row);
                }
            }
            if (order != null) {
                boolean descending = order.startsWith("-");
                String key = descending ? order.substring(1) : order;
                matches.sort((a, b) -> {
                    Object x = a.opt(key), y = b.opt(key);
                    int result = x instanceof Number && y instanceof Number
                            ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                            : String.valueOf(x).compareTo(String.valueOf(y));
                    return descending ? -result : result;
                });
            }
            // Needs a listener subclass naming a concrete type argument; otherwise the cast fails
            // and the listener gets error 9015.
            Class<T> entityType = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            for (JSONObject row : matches.subList(0, Math.min(limit, matches.size()))) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : BmobObject.fields(entityType)) {
                    Object value = row.opt(field.getName());
                    if (value instanceof Number && field.getType() == int.class) {
                        field.set(entity, ((Number) value).intValue());
                    } else if (value != null) {
                        field.set(entity, field.getType() == String.class ? String.valueOf(value) : value);
                    }
                }
                found.add(entity);
            }
        } catch (Exception e) {
            error = BmobObject.error(e);
        }
        BmobObject.answer(listener::done, error == null ? found : null, error);
    }
}
