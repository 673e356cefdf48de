/*
 * Stand-in for the email provider behind provider.Email: an SQLite table of email accounts and one
 * each of their incoming and outgoing servers. It starts empty. An account is written with its
 * servers as JSON under "in.server" and "out.server"; the JSON names are the server columns.
 * URIs: accounts, accounts/<id>, incoming/<account id>, outgoing/<account id>. Rows come back in
 * the column order below, which readers index by position.
 */
package com.motorola.blur.email;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailProvider extends ContentProvider {

    private static final String SERVER_COLUMNS = " (server_address TEXT, server_port INTEGER, secure INTEGER,"
            + " auth_type INTEGER, security_policy INTEGER, username TEXT, password TEXT, protocol_settings TEXT,"
            + " error TEXT, verify_ca INTEGER, retention_policy INTEGER, account_id INTEGER PRIMARY KEY)";

    private static final String[] SCHEMA = {
        "CREATE TABLE accounts (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, protocol TEXT,"
                + " email_address TEXT, username TEXT, capabilities TEXT, enabled INTEGER, notification INTEGER,"
                + " ringtone TEXT, vibrate INTEGER, data_push INTEGER, download_on_wifi INTEGER,"
                + " download_when_charging INTEGER, provider TEXT, account_pretty_name TEXT, user_real_name TEXT)",
        "CREATE TABLE incoming" + SERVER_COLUMNS,
        "CREATE TABLE outgoing" + SERVER_COLUMNS,
    };

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "email.db", null, 1) {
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
        List<String> path = uri.getPathSegments();
        String table = path.get(0);
        if (path.size() > 1) {
            selection = (table.equals("accounts") ? "_id" : "account_id") + "=?";
            selectionArgs = new String[] { path.get(1) };
        } else if (!table.equals("accounts")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        String in = take(values, "in.server");
        String out = take(values, "out.server");
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id = db.insert("accounts", null, values);
        if (id == -1) {
            return null;
        }
        writeServers(db, id, in, out);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        String[] idArg = { Long.toString(id) };
        values = new ContentValues(values);
        String in = take(values, "in.server");
        String out = take(values, "out.server");
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = values.size() > 0 ? db.update("accounts", values, "_id=?", idArg)
                : (int) DatabaseUtils.queryNumEntries(db, "accounts", "_id=?", idArg);
        if (count > 0) {
            writeServers(db, id, in, out);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] idArg = { Long.toString(ContentUris.parseId(uri)) };
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete("incoming", "account_id=?", idArg);
        db.delete("outgoing", "account_id=?", idArg);
        return db.delete("accounts", "_id=?", idArg);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String take(ContentValues values, String key) {
        String value = values.getAsString(key);
        values.remove(key);
        return value;
    }

    private static void writeServers(SQLiteDatabase db, long accountId, String in, String out) {
        writeServer(db, "incoming", accountId, in);
        writeServer(db, "outgoing", accountId, out);
    }

    private static void writeServer(SQLiteDatabase db, String table, long accountId, String json) {
        if (json == null) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put("account_id", accountId);
        try {
            JSONObject server = new JSONObject(json);
            for (Iterator<String> keys = server.keys(); keys.hasNext();) {
                String key = keys.next();
                Object value = server.get(key);
                if (value instanceof Boolean) {
                    row.put(key, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    row.put(key, ((Number) value).longValue());
                } else {
                    row.put(key, value.toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad server " + json, e);
        }
        db.replace(table, null, row);
    }
}
