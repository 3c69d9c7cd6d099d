/*
 * Holds app settings as string key/value pairs drawn from three sources: defaults parsed from an
 * XML resource, values cached in SharedPreferences, and values fetched from the server's
 * remoteConfig endpoint. setDefaults fills both the default map and the live map. fetch then
 * overwrites the live map, either from the server response after persisting it or, on failure,
 * from the cache. The typed getters accept only keys present in the defaults and fall back to the
 * default when the live value cannot be parsed. One shared instance is created through
 * getInstance(Context) before the no-argument getInstance can be used.
 */
package com.dalletix.quotes.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.db.AppDatabase;
import com.dalletix.quotes.models.RemoteConfigItem;
import com.dalletix.quotes.models.RemoteConfigResult;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RemoteConfig {
    private final static String TAG = "RemoteConfig";
    private final static String PREF_NAME = "remoteConfig";

    /**
     * Volatile so that the double-checked locking in getInstance(Context) publishes a fully built
     * instance to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RemoteConfig ourInstance;

    /**
     * Written by fetch on its background thread while the main thread reads it.
     */
    private Map<String, String> mValues = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Filled only by setDefaults; it defines which keys the getters accept and the fallback value
     * for each.
     */
    private HashMap<String, String> mValuesDefaults = new HashMap<>();

    private final Context mContext;
    private final SharedPreferences sharedPreferences;
    /**
     * One Editor is reused by every fetch; its pending changes are committed with apply in
     * remoteConfigFetched.
     */
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private RemoteConfig(Context context) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * their argument. The second null check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static RemoteConfig getInstance(Context context) {
        RemoteConfig localInstance = ourInstance;
        if (localInstance == null) {
            synchronized (AppDatabase.class) {
                localInstance = ourInstance;
                if (localInstance == null) {
                    ourInstance = localInstance = new RemoteConfig(context);
                }
            }
        }
        return localInstance;
    }

    /**
     * Throws until getInstance(Context) has run once.
     */
    public static RemoteConfig getInstance() {
        if (ourInstance == null) {
            throw new RuntimeException("Not initialized");
        }
        return ourInstance;
    }

    /**
     * Reads the key list stored under __keys and copies each listed key's stored string into
     * mValues, using an empty string when a listed key has no value. The map is not cleared first,
     * so keys outside the list keep their current values.
     */
    private void getFromSharedPreference() {
        Set<String> keys = sharedPreferences.getStringSet("__keys", new HashSet<String>());

        for (String key : keys){
            String val = sharedPreferences.getString(key, "");

            mValues.put(key, val);

            Log.d(TAG, "SharedPreferences: " + key + ": " + val);
        }
    }

    /**
     * Nothing is requested until the subscription below is made. The request then runs on a new
     * thread, and with no observeOn the listener is also called on that thread, not the main one.
     */
    public void fetch(final OnCompleteListener onCompleteListener){
        // The country code of the resource configuration's locale is what goes in the c parameter.
        String city = mContext.getResources().getConfiguration().locale.getCountry();
        String lang = Locale.getDefault().getLanguage();
        String version = String.valueOf(346);

        Log.d(TAG, "Fetch config started");
        Observable<RemoteConfigResult> call = LiketsApp.getInstance().getApiInterface().clientRemoteConfig(version, lang, city);

        CompositeSubscription subscription = new CompositeSubscription();
        subscription.add(call.subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RemoteConfigResult>() {
            @Override
            public void onCompleted() {

            }

            // On any request failure, values cached by the last successful fetch are loaded over
            // the defaults before the listener is told about the error.
            @Override
            public void onError(Throwable e) {
                getFromSharedPreference();
                onCompleteListener.onError();
                Log.d(TAG, "Fetch config error");
            }

            @Override
            public void onNext(RemoteConfigResult result) {
                remoteConfigFetched(onCompleteListener, result);
                Log.d(TAG, "Fetch config done");
            }
        }));
    }

    /**
     * Call before fetch: each entry overwrites mValues, so running this later would replace
     * fetched values with the defaults. Returns this so calls can be chained.
     */
    public RemoteConfig setDefaults(int resource){
        Log.d(TAG, "Defaults Load Start");

        XmlResourceParser parser = mContext.getResources().getXml(resource);

        try {
            // Move past the document start to the root element
            parser.next();
            parser.next();

            // If the root is not defaultsMap this throws, the exception is caught below, no
            // defaults are loaded, and every getter then throws for lack of keys.
            parser.require(XmlPullParser.START_TAG, null, "defaultsMap");
            // Loops until the root's END_TAG; skip and readEntry consume whole nested elements, so
            // any END_TAG seen here belongs to the root.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equals("entry")) {
                    RemoteConfigItem item = readEntry(parser);
                    mValues.put(item.getKey(), item.getValue());
                    mValuesDefaults.put(item.getKey(), item.getValue());

                    Log.d(TAG, "Defaults: " + item.getKey() + ": " + item.getValue());
                } else {
                    skip(parser);
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed; entries read before the failure stay in both maps and
            // the method still returns normally.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        parser.close();

        Log.d(TAG, "Defaults Load Done");

        return this;
    }

    /**
     * Reads the child elements of one entry in any order; a missing key or value stays null, and
     * when a tag repeats the last one wins.
     */
    private RemoteConfigItem readEntry(XmlResourceParser parser) throws XmlPullParserException, IOException {
        String key = null;
        String value = null;
        parser.require(XmlPullParser.START_TAG, null, "entry");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            switch (name){
                case "key":
                    key = readField(parser, "key");
                    break;
                case "value":
                    value = readField(parser, "value");
                    break;
                default:
                    skip(parser);
                    break;
            }
        }

        return new RemoteConfigItem(key, value);
    }

    private String readField(XmlResourceParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String result = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return result;
    }

    /**
     * Consumes the text and moves onto the closing tag. For an empty element such as
     * <value></value>, the first next already lands on END_TAG, so this returns an empty string
     * and readField's END_TAG check still passes.
     */
    private String readText(XmlResourceParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.next();
        }
        return result;
    }

    /**
     * Consumes the current element and everything inside it by counting depth, stopping on its
     * END_TAG. Example: starting on <a> in <a><b/></a>, <b> raises depth to 2, </b> lowers it to
     * 1, and </a> brings it to 0.
     */
    private void skip(XmlResourceParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Writes each returned item to the Editor and records its key in a new __keys set that
     * replaces the previous list, so keys from earlier fetches that are now absent are no longer
     * loaded. apply updates the in-memory preferences at once, so getFromSharedPreference reads
     * the new values immediately while the disk write happens later.
     */
    private void remoteConfigFetched(OnCompleteListener onCompleteListener, RemoteConfigResult result) {
        Log.d(TAG, "Fetch config store in SharedPreference");
        List<RemoteConfigItem> list = result.getRemoteConfig();
        Set<String> keys = new HashSet<>();

        for (RemoteConfigItem item : list){
            keys.add(item.getKey());
            editor.putString(item.getKey(), item.getValue());
        }

        editor.putStringSet("__keys", keys);
        editor.apply();

        getFromSharedPreference();

        onCompleteListener.onComplete();
    }

    private void error(String msg){
        Log.e(TAG, msg);
    }

    /**
     * Only keys declared in the XML defaults may be read, even if the server also sent other keys.
     */
    private void checkExist(String key){
        if (!mValuesDefaults.containsKey(key)){
            throw new RuntimeException("Don't contain keys");
        }
    }

    /**
     * The default is parsed outside the try, so a default that is not an integer throws. A live
     * value that fails to parse keeps the default: default "5" with a cached "" (a listed key with
     * no stored value) returns 5.
     */
    public int getInt(String key){
        checkExist(key);

        int newValue = Integer.valueOf(mValuesDefaults.get(key));

        try {
            newValue = Integer.valueOf(mValues.get(key));
        } catch (Throwable e) {
            error("Can't convert: " + key);
        }

        return newValue;
    }

    /**
     * Returns the live value from mValues, which setDefaults seeded with the default, so a fetched
     * or cached value replaces it even when that value is empty.
     */
    public String getString(String key){
        checkExist(key);

        String newValue = mValuesDefaults.get(key);

        try {
            newValue = mValues.get(key);
        } catch (Throwable e) {
            error("Can't convert: " + key);
        }

        return newValue;
    }

    /**
     * Boolean.valueOf never throws. Any live value other than true, ignoring case, yields false,
     * so a cached "" gives false even when the default is true.
     */
    public boolean getBoolean(String key){
        checkExist(key);

        boolean newValue = Boolean.valueOf(mValuesDefaults.get(key));

        try {
            newValue = Boolean.valueOf(mValues.get(key));
        } catch (Throwable e) {
            error("Can't convert: " + key);
        }

        return newValue;
    }

    /**
     * Same fallback as getInt: default "1.5" with live value "abc" gives 1.5.
     */
    public double getDouble(String key){
        checkExist(key);

        double newValue = Double.valueOf(mValuesDefaults.get(key));

        try {
            newValue = Double.valueOf(mValues.get(key));
        } catch (Throwable e) {
            error("Can't convert: " + key);
        }

        return newValue;
    }

    /**
     * Called from the fetch subscriber: onComplete after new values are stored and loaded, onError
     * after cached values are loaded.
     */
    public interface OnCompleteListener{
        void onComplete();
        void onError();
    }
}
