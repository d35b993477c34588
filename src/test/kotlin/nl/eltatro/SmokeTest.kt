package nl.eltatro

import nl.eltatro.core.controller.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
    }
}
