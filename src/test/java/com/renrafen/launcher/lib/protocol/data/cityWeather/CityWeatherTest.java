/*
 * Tests that CityWeather keeps its fields through createJson and revertJson, and that
 * createOtherProtocol copies it into a class loaded by a different loader. The second test shows
 * that ReflectUtil, given only parameter types, fills every argument with null.
 */
package com.renrafen.launcher.lib.protocol.data.cityWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.ContextWrapper;

import com.renrafen.launcher.lib.protocol.base.util.ReflectUtil;
import com.renrafen.launcher.lib.protocol.data.weather.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

@RunWith(RobolectricTestRunner.class)
public class CityWeatherTest {

    @Test
    public void survivesTheJsonRoundTripAndCrossesToAnotherClassLoader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CityWeather weather = new CityWeather(context);
        weather.cityId = 7;
        weather.isCurrent = true;
        weather.cityData.cityName = "Lisbon";
        weather.weatherData.mTempUnit = "\u2109";
        weather.weatherData.currentConditions.temperature = 21;
        // A default Day is added so the round trip must keep a forecast list of size 1.
        weather.weatherData.dayForecast.add(new WeatherData.Day(context));

        CityWeather back = new CityWeather(context);
        // The source object's version is passed so revertJson reads the JSON as that version.
        back.revertJson(weather.createJson(), weather.getVersion());
        assertEquals(7, back.cityId);
        assertEquals("Lisbon", back.cityData.cityName);
        assertEquals(21, back.weatherData.currentConditions.temperature);
        assertEquals(1, back.weatherData.dayForecast.size());
        assertEquals("\u2109", WeatherData.sTempUnit); // reverting sets the shared units

        // The skin's own copy of the protocol classes, loaded apart from the launcher's.
        ClassLoader parent = getClass().getClassLoader();
        // This loader defines classes under the protocol.data package itself from target/classes
        // instead of asking the parent first. That makes its CityWeather a different class from
        // the test's, while all other classes still come from the parent.
        ClassLoader skinLoader = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()}, parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.renrafen.launcher.lib.protocol.data.")) {
                    return super.loadClass(name, resolve);
                }
                // Holding the lock and reusing an already loaded class avoids defining the same
                // class twice in this loader, which would throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        // The wrapper changes only the class loader, so createOtherProtocol builds its copy from
        // skinLoader.
        Context skinContext = new ContextWrapper(context) {
            @Override
            public ClassLoader getClassLoader() {
                return skinLoader;
            }
        };
        Object other = weather.createOtherProtocol(context, skinContext);
        // The copy's fields are read by reflection because it cannot be cast to the test's
        // CityWeather.
        assertNotSame(CityWeather.class, other.getClass());
        assertEquals(skinLoader, other.getClass().getClassLoader());
        assertEquals(true, other.getClass().getField("isCurrent").get(other));
        Object cityData = other.getClass().getField("cityData").get(other);
        assertEquals("Lisbon", cityData.getClass().getField("cityName").get(cityData));
    }

    @Test
    public void reflectUtilGivenTypesAloneCallsWithNulls() {
        StringBuilder sb = new StringBuilder("a");
        // Only the type is given, so append(String) receives null and StringBuilder appends the
        // text "null", giving "anull". The builder itself is returned.
        assertEquals(sb, ReflectUtil.runMethod(sb, "append", new Class[]{String.class}));
        assertEquals("anull", sb.toString());
        // The static form loads String by name through the given loader and calls valueOf(Object)
        // with null, which returns "null".
        assertEquals("null", ReflectUtil.runMethod(getClass().getClassLoader(), String.class.getName(), "valueOf", new Class[]{Object.class}));
    }
}
