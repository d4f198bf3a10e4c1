/*
 * Drives the voices settings screen. It shows four provider rows with their icons, and each
 * provider has either a name spinner or language and gender spinners. The stored provider and name
 * are written to the MultiReader preferences before the screen starts and must come back selected.
 * Changing the provider refills and shows or hides the dependent spinners, and pausing then
 * stopping the screen must write the new choice back to the preferences.
 */
package bse.multireader.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import bse.multireader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationVoicesActivityTest {

	@Test
	public void showsTheProvidersAndTheirParametersAndSavesTheChoiceOnLeaving() {
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MultiReader", Context.MODE_PRIVATE);
		// The values are committed before the screen is built, because the screen reads them when
		// it starts.
		preferences.edit().putString("VoiceProvider", "AT_T").putString("VoiceName", "Rich - US English").commit();
		DocumentsListActivityTest.configureDirectories("/nonexistent");
		Robolectric.setupActivity(DocumentsListActivity.class);

		ActivityController<ConfigurationVoicesActivity> controller = Robolectric.buildActivity(ConfigurationVoicesActivity.class).setup();
		ConfigurationVoicesActivity activity = controller.get();
		Spinner providers = (Spinner) activity.findViewById(R.id.listVoiceProvider);
		Spinner language = (Spinner) activity.findViewById(R.id.ListLanguage);
		Spinner gender = (Spinner) activity.findViewById(R.id.ListGentle);
		Spinner name = (Spinner) activity.findViewById(R.id.ListName);

		// These are the expected icons of the provider rows, in adapter order.
		int[] icons = { R.drawable.vozme, R.drawable.at_t, R.drawable.voiceforge, R.drawable.nextens };
		assertEquals(4, providers.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			ImageView icon = (ImageView) providers.getAdapter().getView(i, null, providers).findViewById(R.id.icon_voice_provider);
			assertEquals(icons[i], shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
		}

		// the stored choice
		assertEquals("AT_T", providers.getSelectedItem());
		assertEquals("Rich - US English", name.getSelectedItem());
		assertEquals(View.VISIBLE, name.getVisibility());
		// The stored provider AT_T picks a voice by name, so the name spinner is shown and the
		// language spinner is hidden.
		assertEquals(View.INVISIBLE, language.getVisibility());

		// A spinner reports a new selection through a message on the main looper. The looper is
		// therefore idled before the dependent spinners are read.
		providers.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Provider 2 lists 21 voice names and preselects the first, Allison.
		assertEquals(21, name.getAdapter().getCount());
		assertEquals("Allison - US English", name.getSelectedItem());

		providers.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Provider 3 is chosen by language instead of by name, and it defaults to Dutch.
		assertEquals(View.VISIBLE, language.getVisibility());
		assertEquals(View.INVISIBLE, name.getVisibility());
		assertEquals("Dutch", language.getSelectedItem());

		providers.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Provider 0, saved below as Vozme, offers three languages. Index 1 is Spanish and gender
		// index 0 is Female.
		assertEquals(3, language.getAdapter().getCount());
		language.setSelection(1);
		gender.setSelection(0);
		// The choice is saved when the screen is left, not on each selection.
		controller.pause().stop();

		assertEquals("Vozme", preferences.getString("VoiceProvider", null));
		assertEquals("Spanish", preferences.getString("VoiceLanguage", null));
		assertEquals("Female", preferences.getString("VoiceGentle", null));
		// A provider chosen by language saves an empty voice name.
		assertEquals("", preferences.getString("VoiceName", null));
	}
}
