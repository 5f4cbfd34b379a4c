package ru.rensavio.player

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.rensavio.player.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = resetSingletons()

    @Test
    fun startsWithToolbarDrawerAndViews() {
        hostRadioService(bind = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(activity.supportActionBar)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvSleepTimer)!!.visibility)
    }
}
