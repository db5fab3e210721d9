/*
 * Builds the skin widget through ExampleLauncher once with a Communication that has no city and
 * once with one for Lisbon. The test waits for each answer and then checks the clock text, the
 * temperature text and the weather icon. The icon is checked by the colour of its centre pixel.
 * Native graphics mode is set so the drawable's bitmap holds real pixels to read.
 */
package com.renrafen.launcher.skin.cool.black.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renrafen.launcher.ExampleLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinWidgetDefaultTest {

    @Test
    public void showsTheCurrentCityWeatherTheLauncherAnswersOrNAWithoutIt() throws Exception {
        // With a null city the temperature view has to fall back to "N/A".
        ExampleLauncher.Communication none = new ExampleLauncher.Communication(null, 0, 0);
        View widget = ExampleLauncher.createWidget(none);
        // The views are read only after awaitAnswer returns, so the widget has had its answer
        // before any text is checked.
        none.awaitAnswer();
        // The clock must be two digits, a colon and two digits, such as 09:05.
        assertTrue(ExampleLauncher.textOf(widget, R.id.tv_skin_time).matches("\\d\\d:\\d\\d"));
        assertEquals("N/A", ExampleLauncher.textOf(widget, R.id.tv_skin_weather_temp));
        assertEquals(0xFF9E9E9E, iconColour(widget)); // wic_unknow

        ExampleLauncher.Communication lisbon = new ExampleLauncher.Communication("Lisbon", 21, 1);
        widget = ExampleLauncher.createWidget(lisbon);
        lisbon.awaitAnswer();
        assertEquals("21\u2103", ExampleLauncher.textOf(widget, R.id.tv_skin_weather_temp));
        assertEquals(0xFFFFC107, iconColour(widget)); // wic_sunny
        // The Communication's request log must hold exactly one entry, a CityWeather request.
        assertEquals("[CityWeather 1]", lisbon.requests.toString());
    }

    /**
     * Reads the ARGB value at the centre of the icon's bitmap; for a 48 by 48 bitmap that is pixel
     * (24, 24). The cast fails with ClassCastException if the icon is not a BitmapDrawable.
     */
    private static int iconColour(View widget) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.iv_skin_weather_icon)).getDrawable();
        return icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2);
    }
}
