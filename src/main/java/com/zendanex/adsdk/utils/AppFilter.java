package com.zendanex.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zendanex.adsdk.ad.LoadUrlTask;
import com.zendanex.adsdk.c.a.AdData;
import com.zendanex.adsdk.config.AdTimeouts;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Device facts for ad requests, the network check, image downloads, the installed-app filter and
 * click-URL redirect resolving.
 */
public class AppFilter {
    /** What a click resolves to when no real target is reached. */
    public static final String FALLBACK_URL = "http://recommend.adhost.example/list";
    /**
     * Compared with depth, which starts at 0, so one chain makes at most 11 requests.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Null until loaded. init() clears it, so the next filter() reads the installed apps again.
     */
    private static Set<String> installedPackages;

    public static void init() {
        installedPackages = null;
    }

    public static void init(Context context) {
        loadInstalledPackages(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Blocking download; null when it fails. */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The stream is closed only on success; the connection is disconnected in every case.
            in.close();
            return bitmap;
        } catch (Exception e) {
            if (AdLog.isEnabled())
                AdLog.e("loadBitmap failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap loadIcon(String url) {
        return loadBitmap(url);
    }

    /**
     * The set is replaced, never changed, so a caller holding the old set keeps a consistent view.
     */
    static synchronized Set<String> loadInstalledPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        installedPackages = packages;
        return packages;
    }

    /**
     * Drops the ads whose app is already installed; refresh reads the installed apps again.
     */
    public static List<AdData> filter(Context context, List<AdData> ads, boolean refresh) {
        // Read once into a local, so a reload during the loop does not switch sets midway.
        Set<String> installed = installedPackages;
        if (installed == null || refresh) {
            installed = loadInstalledPackages(context);
        }
        List<AdData> result = new LinkedList<AdData>();
        for (AdData ad : ads) {
            if (!installed.contains(ad.getAppPackage())) {
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * Follows the HTTP redirects of url, one request per hop, up to the first URL that is not
     * http(s) (market://...), a Play Store page or a page that answers without redirecting. The
     * params, and experimentArgs as "extra", are added to the first request's query. A loop, an
     * error, a cancelled task or more than AdTimeouts.timeout since startTime give FALLBACK_URL.
     */
    public static String resolveRedirects(String url, Context context, boolean useCaches, Map<String, String> params,
                                          HashSet visited, LoadUrlTask task, long startTime, int depth,
                                          String experimentArgs) {
        // All stop conditions are checked before any request. visited holds every URL of this
        // chain, so a redirect back to one of them ends in FALLBACK_URL.
        if (TextUtils.isEmpty(url) || (task != null && task.isCancelled()) || visited.contains(url)
                || depth > MAX_REDIRECTS || System.currentTimeMillis() - startTime > AdTimeouts.timeout) {
            return FALLBACK_URL;
        }
        // Added before the request, so a Location pointing back here stops the chain.
        visited.add(url);
        Uri uri = Uri.parse(url);
        // A URL without a scheme also fails both tests and is returned as it is.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())
                || "play.google.com".equals(uri.getHost())) {
            return url;
        }
        String requestUrl = url;
        // The params go only on the first request. Later hops go to the URLs the servers name,
        // unchanged.
        if (depth == 0) {
            Uri.Builder builder = uri.buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            if (!TextUtils.isEmpty(experimentArgs)) {
                builder.appendQueryParameter("extra", experimentArgs);
            }
            requestUrl = builder.build().toString();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Redirects are followed by hand, so each hop passes through the checks above.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(useCaches);
            conn.setConnectTimeout((int) AdTimeouts.timeout);
            conn.setReadTimeout((int) AdTimeouts.timeout);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            // A 3xx without Location, and any status other than 2xx, gives FALLBACK_URL.
            if (code / 100 == 3 && location != null) {
                String scheme = Uri.parse(location).getScheme();
                // market:// and other non-http targets are taken as they are; paths are joined
                String next = scheme != null && !scheme.startsWith("http") ? location
                        : new URL(new URL(requestUrl), location).toString();
                return resolveRedirects(next, context, useCaches, params, visited, task, startTime, depth + 1,
                        experimentArgs);
            }
            // On 2xx the URL is returned as asked for, without the params added at depth 0.
            return code / 100 == 2 ? url : FALLBACK_URL;
        } catch (Exception e) {
            if (AdLog.isEnabled())
                AdLog.e("resolveRedirects failed: " + url + " " + e);
            return FALLBACK_URL;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The request check value: MD5 of the request JSON, start, limit and the app key, in hex.
     */
    public static String buildVs(Context context, String reqJson, int start, int limit) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The parts are joined as text: "{}", 1, 10 and "com.app" hash "{}110com.app".
            byte[] digest = md5.digest((reqJson + start + limit + getAppKey(context)).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes a negative byte print as two digits, -1 as "ff". The 16 bytes
                // give 32 hex characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // "" when MD5 or UTF-8 is not available.
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // "" when the package info cannot be read.
            return "";
        }
    }

    /** The app's identity towards the ad server: its package name. */
    public static String getAppKey(Context context) {
        return context.getPackageName();
    }

    /** A random id made on first use and kept in the SDK's preferences. */
    public static synchronized String getDuid(Context context) {
        // The lock makes two first calls in one process agree on one id.
        SharedPreferences prefs = context.getSharedPreferences("adsdk_device", Context.MODE_PRIVATE);
        String duid = prefs.getString("duid", null);
        if (duid == null) {
            duid = UUID.randomUUID().toString();
            prefs.edit().putString("duid", duid).apply();
        }
        return duid;
    }

    public static String getLang(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // A SIM country is upper-cased, e.g. "de" becomes "DE". Without one, the locale's country
        // is used.
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.US);
    }

    public static String getNetOp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }

    /**
     * The Google advertising id. Play services are not part of this build, so there is none: "".
     */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getAdvertisingId(Context context) {
        return getGaid(context);
    }

    /** "wifi", "mobile"... or "" without a connection. */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String name = info == null || !info.isConnected() ? null : info.getTypeName();
        // The type name is lower-cased, e.g. "WIFI" becomes "wifi".
        return name == null ? "" : name.toLowerCase(Locale.US);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        // Fixed here, and sent as sdk_version with the config request and the meta report.
        return "3.6";
    }
}
