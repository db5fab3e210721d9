// Stand-in for the launcher (com.renrafen.launcher, which no registry serves): the example launcher.
package com.renrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priletix.skincommon.LauncherSkinApplication;
import com.priletix.skincommon.SkinHelper;
import com.renrafen.launcher.lib.protocol.base.protocol.IProtocolRequestHandler;
import com.renrafen.launcher.lib.protocol.base.protocol.ProtocolManager;
import com.renrafen.launcher.lib.protocol.base.util.ReflectUtil;
import com.renrafen.launcher.lib.protocol.base.view.AbsBaseView;
import com.renrafen.launcher.lib.protocol.data.cityWeather.CityWeather;
import com.renrafen.launcher.skin.cool.black.golden.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The example launcher: it does a launcher's part for this skin and no more. It loads the skin
 * through SkinHelper, asks for app icons, the indicators and the search bar, hands ProtocolManager
 * its contexts and its communication object, answers the widget's weather request with the weather
 * it is given, creates and runs the widget, and writes what it got to target/ (example-*.png and
 * example-launcher.txt). Not a test: run it with
 * mvn -B -ntp test -Dtest=ExampleLauncher [-Dcomponents=pkg/cls,...] [-Dpackages=pkg,...]
 * [-Dcity=Lisbon -Dtemp=21 -Dcondition=1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ExampleLauncher {
    /**
     * Package of the skin under test, passed to SkinHelper for the skin object and the weather
     * widget.
     */
    public static final String SKIN = "com.renrafen.launcher.skin.cool.black.golden";
    /**
     * Collects one report line per saved image plus the widget's requests; it is written to
     * target/example-launcher.txt and printed at the end.
     */
    private final StringBuilder text = new StringBuilder();

    @Test
    public void run() throws Exception {
        // The skin object is opaque here and is only handed back to the other SkinHelper calls.
        Object skin = SkinHelper.getSkin(SKIN);
        // A 192 by 192 opaque single-colour icon is the input that each skin lookup reshapes or
        // replaces.
        Bitmap appIcon = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        appIcon.eraseColor(0xFF8E24AA);
        // Components come in flattened form, where a class starting with '.' is relative to the
        // package; an entry without '/' makes unflattenFromString return null and the next line
        // throw.
        for (String c : System.getProperty("components", "com.android.contacts/.activities.DialtactsActivity,com.example.notes/.MainActivity").split(",")) {
            ComponentName cn = ComponentName.unflattenFromString(c);
            save("icon " + cn.getClassName(), SkinHelper.getAppIconBitmap(skin, cn, appIcon));
        }
        // Plain package names go through the package overload of getAppIconBitmap.
        for (String pkg : System.getProperty("packages", "com.android.calendar,com.example.chat").split(",")) {
            save("icon " + pkg, SkinHelper.getAppIconBitmap(skin, pkg, appIcon));
        }
        Drawable[] indicators = SkinHelper.getIndicator(skin);
        for (int i = 0; i < indicators.length; i++) {
            Drawable d = indicators[i];
            // Each indicator is drawn at its intrinsic size; a drawable reporting no intrinsic
            // size (-1) or zero would make createBitmap throw.
            Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
            d.draw(new Canvas(b));
            save("indicator " + i, b);
        }
        View searchBar = SkinHelper.getSearchBar(skin);
        // 822 px is the screen width from the config: 411dp at xhdpi's factor of 2. The height
        // spec 0 is UNSPECIFIED, so the bar picks its own height.
        searchBar.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY), 0);
        searchBar.layout(0, 0, 822, searchBar.getMeasuredHeight());
        // The search bar is assumed to be a TextView, and its text goes into the report name.
        save("search bar \"" + ((TextView) searchBar).getText() + "\"", draw(searchBar));

        String city = System.getProperty("city", "Lisbon");
        // Integer.getInteger returns the default when the property is missing or not a number.
        Communication launcher = new Communication(city, Integer.getInteger("temp", 21), Integer.getInteger("condition", 1));
        // Creating the widget sets off its weather request; awaitAnswer then waits for the
        // response callbacks and runs them before the widget is shown.
        AbsBaseView widget = (AbsBaseView) createWidget(launcher);
        launcher.awaitAnswer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The widget is attached to a throwaway activity at full width and 300 px high; idling the
        // main looper lets the layout pass run so drawing has a size.
        activity.setContentView(widget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap should reach Communication as a request with command 2, which is only recorded.
        for (int id : new int[]{R.id.tv_skin_time, R.id.ll_weather_click, R.id.tv_skin_date}) {
            widget.findViewById(id).performClick();
        }
        // The report name carries the time, temperature and date texts as the widget shows them
        // after the answer.
        save("widget for " + city + ": " + textOf(widget, R.id.tv_skin_time) + " | " + textOf(widget, R.id.tv_skin_weather_temp)
                + " | " + textOf(widget, R.id.tv_skin_date), draw(widget));
        // The decor view is removed and the widget destroyed before the report; the 200 ms sleep
        // lets requests still arriving from other threads land in the list first.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        widget.performDestroy();
        Thread.sleep(200);
        text.append("requests from the widget: ").append(launcher.requests).append('\n');
        // Files.write needs target/ to exist, which a Maven build provides.
        Files.write(new File("target/example-launcher.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(text);
    }

    /**
     * Hands ProtocolManager (looked up in the skin's ClassLoader) the contexts and the
     * communication object, then creates the widget as a launcher does.
     */
    public static View createWidget(Communication launcher) {
        // One application context serves as both skin and launcher context here.
        Context context = LauncherSkinApplication.get();
        // getInstance is called by class name through the context's ClassLoader, so the manager
        // configured is the one that loader holds; the null parameter types mean a no-argument
        // method.
        Object manager = ReflectUtil.runMethod(context.getClassLoader(), ProtocolManager.class.getName(), ProtocolManager.METHOD_GET_INSTANCE, (Class<?>[]) null);
        ReflectUtil.runMethod(manager, ProtocolManager.METHOD_SET_SKIN_CONTEXT, new Class[]{Context.class}, context);
        ReflectUtil.runMethod(manager, ProtocolManager.METHOD_SET_LAUNCHER_CONTEXT, new Class[]{Context.class}, context);
        // The contexts and this communication object are set before getWeatherWidget, so the
        // widget's first request has a handler.
        ReflectUtil.runMethod(manager, ProtocolManager.METHOD_SET_COMMUNICATION_OBJECT, new Class[]{Object.class}, launcher);
        return SkinHelper.getWeatherWidget(SKIN);
    }

    /**
     * The launcher's communication object: answers the request for the current city's weather with
     * the weather it was given (an error when it has none) and notes every request.
     */
    public static class Communication extends IProtocolRequestHandler {
        /**
         * Requests can come from threads other than main, hence the synchronized list.
         */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Counts runnables posted to the main thread; awaitAnswer stops waiting once two have been
         * posted.
         */
        private final AtomicInteger mPosted = new AtomicInteger();
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final String mCity;
        private final int mTemp;
        private final int mCondition;

        public Communication(String city, int temp, int condition) {
            mCity = city;
            mTemp = temp;
            mCondition = condition;
        }

        @Override
        public void onRequestData(Context skinContext, Context context, Class targetClass, int command, Bundle params, Object result) {
            // Recorded as the target class's simple name and the command, e.g. "CityWeather 1".
            requests.add(targetClass.getSimpleName() + " " + command);
            if (command != 1) {
                return; // 2: the user tapped it; a launcher opens its clock, weather or calendar here
            }
            // An error answer goes out when no city was given, when the request is for another
            // class, or when the params do not ask for the current city.
            if (mCity == null || targetClass != CityWeather.class || !new CityWeather.BundleBuilder(params).isCurrent()) {
                responseData(skinContext, context, false, -1, "no weather", null, result);
                return;
            }
            // The answer is marked current and usable, in Celsius (U+2103 is the degree Celsius
            // sign), with the given temperature and the condition code as its weather icon.
            CityWeather weather = new CityWeather(context);
            weather.isCurrent = true;
            weather.cityData.cityName = mCity;
            weather.weatherData.canUse = true;
            weather.weatherData.mTempUnit = "\u2103";
            weather.weatherData.currentConditions.temperature = mTemp;
            weather.weatherData.currentConditions.weatherIcon = mCondition;
            responseData(skinContext, context, true, 0, null, weather, result);
        }

        @Override
        public void onRequestList(Context skinContext, Context context, Class targetClass, int command, Bundle params, Object result) {
            requests.add(targetClass.getSimpleName() + " list " + command); // the widget asks for no list
        }

        @Override
        protected void runOnMainThread(Runnable runnable) {
            mMainHandler.post(runnable);
            mPosted.incrementAndGet();
        }

        /** Waits for an answer's two callbacks (result, complete) and runs them on the main thread. */
        public void awaitAnswer() throws InterruptedException {
            // At most 500 sleeps of 10 ms, about 5 s; it goes on even when fewer than two
            // callbacks were posted.
            for (int i = 0; i < 500 && mPosted.get() < 2; i++) {
                Thread.sleep(10);
            }
            // Runs everything posted so far, including the result and complete callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw; the opaque dark fill shows wherever the view draws nothing.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(0xFF111111);
        view.draw(canvas);
        return b;
    }

    private void save(String what, Bitmap bitmap) throws Exception {
        // Runs of other characters become '-' and dots are kept: "icon
        // com.example.notes.MainActivity" becomes
        // target/example-icon-com.example.notes.MainActivity.png.
        String name = "target/example-" + what.replaceAll("[^A-Za-z0-9.]+", "-") + ".png";
        // Names longer than 80 characters are cut to 76 and given .png again, so no name exceeds
        // 80.
        name = name.length() > 80 ? name.substring(0, 76) + ".png" : name;
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each report line gives the label, the size and the centre pixel as eight hex ARGB
        // digits, then the file name.
        text.append(what).append(": ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight())
                .append(String.format(", centre #%08X -> %s%n", bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), name));
    }
}
