/*
 * Stand-in for the phone's OS around the app under Robolectric: what a phone does and Robolectric does
 * not. It creates the content providers the merged manifest declares, launches activities and services
 * that the app starts (one task stack, CLEAR_TASK honoured, results handed back), runs the main looper
 * in real time, and gives the device location fixes, permissions and push messages. It plays the app's
 * sounds, binds the services the app binds, and does what a finger does on pickers, menus, rating bars
 * and the map; it shows the notification shade (list, tap) and has the location switch. Used by the start
 * console (AppConsole) and by the tests.
 */
package com.solrenia.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;
import com.oppwa.mobile.connect.service.ConnectService;
import com.solrenia.driver.taxi_notifications.MyFirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> parents = new ArrayList<>();
    /** The intents that left the app (dialer, mail, browser, settings...), with their extras. */
    public final List<Intent> external = new ArrayList<>();
    /** The sounds the app loaded to play (the ride request tone...). */
    public final List<String> sounds = new ArrayList<>();
    private Intent permissionRequest;
    private Intent outside;
    private Activity outsideCaller;
    private Activity permissionActivity;
    private org.robolectric.android.controller.ServiceController<ConnectService> connect;

    public Host() {
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        startProviders();
        location(true);
        // every phone has an ANDROID_ID (Robolectric has none); the app sends it as its device id
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // a phone plays the app's sounds: each has a length (Robolectric's media player knows none)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(String.valueOf(source));
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        connectService();
    }

    /** The OS binds the services the app binds: the payment SDK's ConnectService (saved cards, add money). */
    private void connectService() {
        Intent intent = new Intent(app, ConnectService.class);
        connect = Robolectric.buildService(ConnectService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), connect.get().onBind(intent));
    }

    /** What the OS does at an app's start: create the providers the merged manifest declares. */
    private void startProviders() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) return;
            // a new process: FileProvider's roots are read afresh (each test has its own storage dirs)
            try {
                java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                ((java.util.Map<?, ?>) roots.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                System.err.println("[host] FileProvider roots: " + e);
            }
            for (ProviderInfo p : info.providers) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends ContentProvider> c = (Class<? extends ContentProvider>) Class.forName(p.name);
                    Robolectric.buildContentProvider(c).create(p);
                } catch (Throwable e) {
                    System.err.println("[host] provider " + p.name + ": " + e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches an activity as the launcher would (a new task). */
    public Activity launch(Class<? extends Activity> cls) {
        Intent intent = new Intent(app, cls).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(intent);
    }

    /** The user picks this file in the image picker (ACTION_GET_CONTENT) the top activity opened for a result. */
    public void pick(java.io.File file) {
        Intent asked = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(activity()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        run(200);
    }

    /** The camera the app opened (ACTION_IMAGE_CAPTURE for a result) takes this picture into its EXTRA_OUTPUT. */
    public void shoot(java.io.File photo) throws java.io.IOException {
        android.net.Uri out = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream os = app.getContentResolver().openOutputStream(out)) {
            os.write(java.nio.file.Files.readAllBytes(photo.toPath()));
        }
        returnFromOutside(Activity.RESULT_OK);
    }

    private Activity start(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.size() - 1);
        } else if (!stack.isEmpty()) {
            top().pause().stop();
        }
        Class<? extends Activity> cls = activityClass(intent);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        parents.add(intent);
        stack.add(c);
        c.setup();
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void destroy(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        parents.remove(i);
        try {
            c.pause().stop().destroy();
        } catch (Throwable e) {
            System.err.println("[host] destroy " + c.get().getClass().getSimpleName() + ": " + e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Starts what the app asked for and drops what finished; returns true when something changed. */
    public boolean follow() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                Intent own = parents.get(i);
                ShadowActivity sa = shadowOf(a);
                destroy(i);
                changed = true;
                if (wasTop && !stack.isEmpty()) {
                    Activity under = activity();
                    try {
                        shadowOf(under).receiveResult(own, sa.getResultCode(), sa.getResultIntent());
                    } catch (Throwable ignored) {
                        // not started for a result
                    }
                    top().restart().resume().visible(); // restart() starts it too
                }
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    start(next);
                } catch (Throwable e) {
                    System.err.println("[host] start " + next + ": " + e);
                    e.printStackTrace();
                }
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                permissionActivity = activity();
            } else {
                outside = next;
                outsideCaller = activity();
                external.add(next);
                System.out.println("[host] outside the app: " + next);
            }
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            // the app unbinds ConnectService before it stops it: it ends, and the next bind reaches a new one
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ConnectService.class.getName())) {
                connect.destroy();
                connectService();
            }
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            startService(next);
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Throwable e) {
            System.err.println("[host] service " + intent + ": " + e);
        }
    }

    /** Runs the main looper for ms of real time, following activity and service starts. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        do {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(Math.max(0, now - last), java.util.concurrent.TimeUnit.MILLISECONDS);
            last = now;
            while (follow()) shadowOf(Looper.getMainLooper()).idle();
            frame();
            try {
                Thread.sleep(Math.min(20, Math.max(0, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * What a phone's frame drawing does and Robolectric's does not: every view settles its scroll
     * (computeScroll), which moves a sliding drawer or a smooth-scrolling pager along.
     */
    private void frame() {
        Activity a = activity();
        if (a != null) settle(a.getWindow().getDecorView());
    }

    private static void settle(View v) {
        try {
            v.computeScroll();
        } catch (Throwable ignored) {
            // a view that cannot settle outside a real draw
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) settle(g.getChildAt(i));
        }
    }

    /** Runs until a view with this id shows text on the top window, or ms pass; returns that view. */
    public View waitFor(String id, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            View v = find(id, 0);
            if (v != null && v.isShown()) return v;
            run(50);
        }
        return find(id, 0);
    }

    /** The root of what is on top: a showing dialog, else the top activity. */
    public View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        Activity a = activity();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The showing dialog on top: the latest one, or one of the top activity under a dialog that closed. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (d == ShadowDialog.getLatestDialog() || c == activity())) return d;
        }
        return null;
    }

    public View find(String id, int index) {
        View root = window();
        if (root == null) return null;
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (res == 0) res = app.getResources().getIdentifier(id, "id", "android");
        List<View> all = new ArrayList<>();
        collect(root, res, all);
        if (all.size() <= index && root != activity().getWindow().getDecorView()) {
            collect(activity().getWindow().getDecorView(), res, all);
        }
        return all.size() > index ? all.get(index) : null;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    public boolean tap(String id, int index) {
        View v = find(id, index);
        if (v == null) return false;
        tap(v);
        return true;
    }

    /** A finger on this view: the nearest view from it outwards that takes clicks gets the tap (a list row, its item click). */
    private void tap(View v) {
        View t = v;
        while (!clickable(t) && t.getParent() instanceof View && !(t.getParent() instanceof AdapterView)) t = (View) t.getParent();
        if (!clickable(t) && t.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) t.getParent();
            int pos = list.getPositionForView(t);
            list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
        } else {
            (clickable(t) ? t : v).performClick();
        }
        run(100);
    }

    private static boolean clickable(View v) {
        return v.hasOnClickListeners() || v.isClickable();
    }

    public boolean type(String id, String text) {
        View v = find(id, 0);
        if (!(v instanceof TextView)) return false;
        ((TextView) v).setText(text);
        if (v instanceof EditText) ((EditText) v).setSelection(text.length());
        return true;
    }

    public void back() {
        if (returnFromOutside(Activity.RESULT_CANCELED)) return;
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else if (activity() != null) activity().onBackPressed();
        run(100);
    }

    /** Visible texts and view ids of the top window, one line each. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = activity();
        b.append("activity: ").append(a == null ? "-" : a.getClass().getName()).append('\n');
        View root = window();
        if (root != null && a != null && root != a.getWindow().getDecorView()) b.append("dialog on top\n");
        if (root != null) describe(root, b, "");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (menu != null && shadowOf(menu).isShowing()) {
            b.append("popup menu:\n");
            for (int i = 0; i < menu.getMenu().size(); i++) {
                MenuItem item = menu.getMenu().getItem(i);
                b.append(" item #").append(item.getItemId() == 0 ? "-" : app.getResources().getResourceEntryName(item.getItemId())).append(" \"").append(item.getTitle()).append("\"\n");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) b.append("latest toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        return b.toString();
    }

    private void describe(View v, StringBuilder b, String indent) {
        if (!v.isShown()) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = app.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // framework or generated id
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        CharSequence error = v instanceof TextView ? ((TextView) v).getError() : null;
        if (name != null || (text != null && text.length() > 0)) {
            b.append(indent).append(v.getClass().getSimpleName());
            if (name != null) b.append(" #").append(name);
            if (text != null && text.length() > 0) b.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            if (error != null) b.append(" error \"").append(error).append('"');
            b.append('\n');
        }
        if (v instanceof com.google.android.gms.maps.SupportMapFragment.ContentsView) {
            for (String l : ((com.google.android.gms.maps.SupportMapFragment.ContentsView) v).contents()) b.append(indent).append("  ").append(l).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), b, indent + " ");
        }
    }

    /** The device gets a location fix (GPS provider). */
    public void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        run(50);
    }

    /** The user turns the device's location off or on (quick settings tile): the GPS and network providers. */
    public void location(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        run(100);
    }

    /** The user grants these permissions; a pending request of the top activity gets its answer. */
    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        if (java.util.Arrays.asList(permissions).contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            if (returnFromOutside(Activity.RESULT_OK)) return;
        }
        if (permissionRequest != null && permissionActivity != null && !permissionActivity.isDestroyed()) {
            String[] asked = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[asked.length];
            for (int i = 0; i < results.length; i++) results[i] = permissionActivity.checkSelfPermission(asked[i]);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            Intent request = permissionRequest;
            permissionRequest = null;
            shadowOf(permissionActivity).receiveResult(request, Activity.RESULT_OK, answer);
            run(100);
            return;
        }
        Activity a = activity();
        if (a == null) return;
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req != null) {
            int[] results = new int[req.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = a.checkSelfPermission(req.requestedPermissions[i]);
            }
            a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }
        run(100);
    }

    /** The user comes back from a screen outside the app (settings, dialer...) that was opened for a result. */
    private boolean returnFromOutside(int resultCode) {
        if (outside == null || outsideCaller == null || outsideCaller.isDestroyed()) return false;
        Intent request = outside;
        outside = null;
        try {
            shadowOf(outsideCaller).receiveResult(request, resultCode, null);
        } catch (Throwable e) {
            return false; // not opened for a result
        }
        run(100);
        return true;
    }

    /** Google's service hands a push message to the app's messaging service. */
    public void push(Map<String, String> data) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("driver@fcm.googleapis.com");
        for (Map.Entry<String, String> e : data.entrySet()) m.addData(e.getKey(), e.getValue());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(m.build());
        run(100);
    }

    /** The notifications the app has posted, as the shade shows them: "title: text" each. */
    public List<String> notifications() {
        List<String> out = new ArrayList<>();
        for (android.service.notification.StatusBarNotification s : notificationManager().getActiveNotifications()) {
            android.os.Bundle e = s.getNotification().extras;
            out.add(e.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + e.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        return out;
    }

    /** The user taps notification i in the shade: its content intent is sent (an auto-cancel one goes away). */
    public void openNotification(int i) throws android.app.PendingIntent.CanceledException {
        android.service.notification.StatusBarNotification s = notificationManager().getActiveNotifications()[i];
        s.getNotification().contentIntent.send();
        if ((s.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notificationManager().cancel(s.getTag(), s.getId());
        run(100);
    }

    private android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Writes a PNG of the top window (needs Robolectric's native graphics). */
    public void screenshot(java.io.File file) throws java.io.IOException {
        View root = window();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the shown view whose text this is (a view without an id, e.g. a tab's title). */
    public boolean tapText(String text) {
        View v = withText(window(), text);
        if (v == null) return false;
        tap(v);
        return true;
    }

    private static View withText(View v, String text) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The user picks item n (from 0) of the spinner of this id in its dropdown. */
    public boolean choose(String id, int n) {
        View v = find(id, 0);
        if (!(v instanceof AbsSpinner) || ((AbsSpinner) v).getCount() <= n) return false;
        ((AbsSpinner) v).setSelection(n);
        run(100);
        return true;
    }

    /** The user picks this item (its id or its title) of the popup menu showing. */
    public boolean menu(String item) {
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        if (m == null || !shadowOf(m).isShowing()) return false;
        int id = app.getResources().getIdentifier(item, "id", app.getPackageName());
        for (int i = 0; i < m.getMenu().size(); i++) {
            MenuItem it = m.getMenu().getItem(i);
            if (it.getItemId() != id && !item.contentEquals(it.getTitle())) continue;
            m.dismiss();
            shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(it);
            run(300);
            return true;
        }
        return false;
    }

    /** The user turns the date picker on top to this date and taps its OK. */
    public boolean date(java.time.LocalDate date) {
        DatePicker p = datePicker(window());
        if (p == null) return false;
        p.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return tap("button1", 0);
    }

    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker p = datePicker(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /** A finger touches star n of the rating bar of this id (stars are squares from its left edge). */
    public boolean rate(String id, int stars) {
        View v = find(id, 0);
        if (v == null) return false;
        float size = Math.min((v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 5f, v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
        float x = v.getPaddingLeft() + (stars - 0.5f) * size, y = v.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        run(100);
        return true;
    }

    /** The user drags the map of the top screen until this point is at its centre (the zoom kept). */
    public boolean drag(double lat, double lng) {
        SupportMapFragment f = activity() instanceof FragmentActivity ? map(((FragmentActivity) activity()).getSupportFragmentManager()) : null;
        if (f == null) return false;
        f.getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), map.getCameraPosition().zoom)));
        run(300);
        return true;
    }

    private static SupportMapFragment map(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportMapFragment && f.isVisible()) return (SupportMapFragment) f;
            SupportMapFragment inner = f.isAdded() ? map(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
