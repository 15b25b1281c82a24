package cn.bmob.v3.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Bmob's date value; stored as its "yyyy-MM-dd HH:mm:ss" text.
 */
public class BmobDate {

    private final String date;

    public BmobDate(Date date) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    @Override
    public String toString() {
        return date;
    }
}
