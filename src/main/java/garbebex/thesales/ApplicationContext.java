package garbebex.thesales;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

/**
 * The app's Application (android:name in the manifest): hands the app context and the shared
 * database to the classes that have no context of their own.
 */
public class ApplicationContext extends Application {

    private static ApplicationContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the shared helper belongs to this application's context
        SQLiteHelper.instancia = null;
    }

    public static Context getInstance() {
        return instance;
    }

    /** The writable database of the shared SQLiteHelper; opened again when a caller closed it. */
    public static SQLiteDatabase getDatabase() {
        return SQLiteHelper.instanceOf(instance).getWritableDatabase();
    }
}
