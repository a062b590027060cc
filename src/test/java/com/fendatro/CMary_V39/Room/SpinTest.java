package com.fendatro.CMary_V39.Room;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lamp spin's stop rule, which the Room's Little Mary rests on. */
@RunWith(RobolectricTestRunner.class)
public class SpinTest
{
	/** Counter-clockwise over whole rounds to another lamp: the spin stops, on the target. */
	@Test
	public void Counter_Clockwise_Rounds_Stop_On_Target()
	{
		ImageView[] lamps = new ImageView[24];
		for (int i = 0; i < lamps.length; i++)
			lamps[i] = new ImageView(RuntimeEnvironment.getApplication());
		Spin spin = new Spin(30, 5, 10, 1, lamps, -1);
		for (int i = 1; i <= 200 && spin.isStop == 0; i++)
			spin.nextOrNot(System.currentTimeMillis() + 1000000L * i);
		assertEquals(1, spin.isStop);
		assertEquals(View.VISIBLE, lamps[9].getVisibility());
	}
}
