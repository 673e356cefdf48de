/*
 * Stand-in for the setup provider behind provider.DeviceSetup: SQLite tables of the providers,
 * their services, the accounts, the accounts' active services and the setup settings. It starts
 * empty; whoever runs the app inserts the rows it needs. A URI names a table, then optionally a
 * row id, a provider name (providers/<name>), the email accounts (accounts/email) or the active
 * services joined with their accounts and providers (active_services/by_account).
 */
package com.motorola.blur.setupprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.motorola.blur.provider.Email;

import java.util.Arrays;
import java.util.List;

public class SetupProvider extends ContentProvider {

    private static final String[] SCHEMA = {
        "CREATE TABLE providers (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, pretty_name TEXT,"
                + " pwd_storage_policy INTEGER)",
        "CREATE TABLE services (_id INTEGER PRIMARY KEY, providers_id INTEGER, capability INTEGER,"
                + " pretty_name TEXT, auth_type INTEGER)",
        "CREATE TABLE accounts (_id INTEGER PRIMARY KEY, provider_id INTEGER, email_address TEXT,"
                + " username TEXT, provisioned INTEGER DEFAULT 0)",
        "CREATE TABLE active_services (_id INTEGER PRIMARY KEY, accounts_id INTEGER, services_id INTEGER,"
                + " password TEXT)",
        "CREATE TABLE settings (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, value TEXT)",
    };

    private static final List<String> TABLES = Arrays.asList("providers", "services", "accounts",
            "active_services", "settings");

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "setupprovider.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = new Target(uri, selection, selectionArgs);
        return mHelper.getReadableDatabase().query(t.table, projection, t.selection, t.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri, null, null);
        long id = mHelper.getWritableDatabase().insert(t.table, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        return mHelper.getWritableDatabase().update(t.table, values, t.selection, t.args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri, selection, selectionArgs);
        return mHelper.getWritableDatabase().delete(t.table, t.selection, t.args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The table a URI names, with the caller's selection narrowed to what the URI names. */
    private static final class Target {
        String table;
        String selection;
        String[] args;

        Target(Uri uri, String selection, String[] selectionArgs) {
            List<String> path = uri.getPathSegments();
            if (path.isEmpty() || !TABLES.contains(path.get(0))) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            table = path.get(0);
            this.selection = selection;
            args = selectionArgs == null ? new String[0] : selectionArgs;
            if (path.size() > 1) {
                String sub = path.get(1);
                if (table.equals("accounts") && sub.equals("email")) {
                    and("provider_id IN (SELECT providers_id FROM services WHERE capability=?)",
                            Integer.toString(Email.Account.Capability.SMTP.value()));
                } else if (table.equals("active_services") && sub.equals("by_account")) {
                    table = "active_services JOIN accounts ON accounts_id=accounts._id"
                            + " JOIN providers ON provider_id=providers._id";
                } else if (table.equals("providers") && !TextUtils.isDigitsOnly(sub)) {
                    and("name=?", sub);
                } else {
                    and("_id=?", sub);
                }
            }
        }

        private void and(String clause, String arg) {
            selection = TextUtils.isEmpty(selection) ? clause : "(" + selection + ") AND " + clause;
            args = Arrays.copyOf(args, args.length + 1);
            args[args.length - 1] = arg;
        }
    }
}
