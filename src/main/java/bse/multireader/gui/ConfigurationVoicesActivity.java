/*
 * Lets the user pick a speech provider and its voice options, shown as four spinners whose
 * visibility depends on the provider. refresh fills the provider spinner and selects the stored
 * provider, then refreshVoicesParameters fills and shows only the spinners that provider uses,
 * preselecting the stored values; a change of provider runs refreshVoicesParameters again. Nothing
 * is saved while the user chooses: onStop reads the current selections and writes them to the
 * configuration in one call. The provider strings must match exactly across refresh,
 * refreshVoicesParameters, onStop and the adapter's icon choice.
 */
package bse.multireader.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import bse.multireader.R;
import bse.multireader.configuration.Configuration;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show and edit the speech configuration.
 */
public class ConfigurationVoicesActivity extends Activity implements ConstantsInterface
{
	private Spinner		spinnerVoiceProviders;
	private Spinner		spinnerVoiceLanguages;
	private Spinner		spinnerVoiceGentle;
	private Spinner		spinnerVoiceName;

	private TextView	textViewLanguages;
	private TextView	textViewGentle;
	private TextView	textViewName;
	
	public static boolean	isActivityOpen = false;
	
	/**
	 * Refers to this activity and serves as the Context for the adapters.
	 */
	private ConfigurationVoicesActivity configurationVoicesActivity;
	/**
	 * Read from the static Configuration instance, so a Configuration must have been constructed
	 * before this screen opens.
	 */
	private Configuration conf;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		conf = Configuration.getConfiguration();
		configurationVoicesActivity = this;
		// Raised here and lowered only by the Back key.
		isActivityOpen = true;
		setContentView(R.layout.configurationvoiceactivity);

		spinnerVoiceProviders = (Spinner) findViewById(R.id.listVoiceProvider);
		spinnerVoiceGentle = (Spinner) findViewById(R.id.ListGentle);
		spinnerVoiceLanguages = (Spinner) findViewById(R.id.ListLanguage);
		spinnerVoiceName = (Spinner) findViewById(R.id.ListName);

		textViewLanguages = (TextView) findViewById(R.id.labelLanguage);
		textViewGentle = (TextView) findViewById(R.id.labelGentle);
		textViewName = (TextView) findViewById(R.id.labelName);
		
		// Fill informations data :
		refresh();
		
		// Registered after the first refresh, which has already filled the option spinners for the
		// stored provider.
		spinnerVoiceProviders.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				refreshVoicesParameters();		
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{}			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Called when the user click back to come to the configuration activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isActivityOpen = false;			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop()
	{
		// The provider spinner has a selection here, because refresh sets one from a four-item
		// list.
		String voiceProvider = spinnerVoiceProviders.getSelectedItem().toString();
		// Vozme and NextEns keep gentle and language with an empty name, while AT_T and VoiceForge
		// keep only the name. Any other provider string saves nothing.
		if (voiceProvider.equals("Vozme"))
			conf.currentVoiceSet(voiceProvider, spinnerVoiceGentle.getSelectedItem().toString(), spinnerVoiceLanguages.getSelectedItem().toString(), "");
		else
			if (voiceProvider.equals("AT_T"))
				conf.currentVoiceSet(voiceProvider, "", "", spinnerVoiceName.getSelectedItem().toString());
			else
				if (voiceProvider.equals("VoiceForge"))
					conf.currentVoiceSet(voiceProvider, "", "", spinnerVoiceName.getSelectedItem().toString());
				else
					if (voiceProvider.equals("NextEns"))
						conf.currentVoiceSet(voiceProvider, spinnerVoiceGentle.getSelectedItem().toString(), spinnerVoiceLanguages.getSelectedItem().toString(), "");

		super.onStop();
	}
		
	public void refresh()
	{
		// Initialise list value :
		List<String> voiceProviders = new ArrayList<String>();
		// This order fixes the positions used below: Vozme 0, AT_T 1, VoiceForge 2, NextEns 3.
		voiceProviders.add("Vozme");
		voiceProviders.add("AT_T");
		voiceProviders.add("VoiceForge");
		voiceProviders.add("NextEns");

		
		// Update list :
		spinnerVoiceProviders.setAdapter(new VoiceItemListAdapter (configurationVoicesActivity, voiceProviders));
		
		// Set content to be displayed :
		String voiceProvider = conf.getVoiceProvider();
		// An unknown stored provider falls back to position 0, which is Vozme; a stored "AT_T"
		// ends at 1.
		int position = 0;
		if (voiceProvider.equals("Vozme"))
			position = 0;
		if (voiceProvider.equals("AT_T"))
			position = 1;
		if (voiceProvider.equals("VoiceForge"))
			position = 2;
		if (voiceProvider.equals("NextEns"))
			position = 3;
	
		// The selection must be set before refreshVoicesParameters, which reads the selected
		// provider to decide what to show.
		spinnerVoiceProviders.setSelection(position);
		
		refreshVoicesParameters();
	}
	

	private void refreshVoicesParameters()
	{
		// Initialise list value :

		String voiceProvider = (String) spinnerVoiceProviders.getSelectedItem();		

		// Vozme and NextEns use the language and gentle spinners, and AT_T and VoiceForge use the
		// name spinner; the unused ones are hidden but keep their place in the layout.
		if (voiceProvider.equals("Vozme"))
		{
			spinnerVoiceName.setVisibility(View.INVISIBLE);
		
			textViewLanguages.setVisibility(View.VISIBLE);
			textViewGentle.setVisibility(View.VISIBLE);
			textViewName.setVisibility(View.INVISIBLE);
			
			spinnerVoiceLanguages.setVisibility(View.VISIBLE);
			spinnerVoiceGentle.setVisibility(View.VISIBLE);
			
			// Initialise list value for Languages:
			String voiceLanguages[] = { "English", "Spanish", "Portuges" };

			ArrayAdapter<String> spinnerArrayAdapterLanguages = new ArrayAdapter<String>(configurationVoicesActivity,
					android.R.layout.simple_spinner_dropdown_item, voiceLanguages);

			spinnerVoiceLanguages.setAdapter(spinnerArrayAdapterLanguages);
			// If the stored language is not in this array, for example "Dutch" saved under
			// NextEns, the spinner keeps its first entry, "English".
			setSpinnerSelection(conf.getVoiceLanguage(), spinnerVoiceLanguages, voiceLanguages);

			// Initialise list value for Gentle:
			String voiceGentle[] = { "Female", "Male" };

			ArrayAdapter<String> spinnerArrayAdapterGentle = new ArrayAdapter<String>(configurationVoicesActivity,
					android.R.layout.simple_spinner_dropdown_item, voiceGentle);

			spinnerVoiceGentle.setAdapter(spinnerArrayAdapterGentle);
			setSpinnerSelection(conf.getVoiceGentle(), spinnerVoiceGentle, voiceGentle);			
		}
		else
			if (voiceProvider.equals("NextEns"))
			{
				spinnerVoiceName.setVisibility(View.INVISIBLE);

				textViewLanguages.setVisibility(View.VISIBLE);
				textViewGentle.setVisibility(View.VISIBLE);
				textViewName.setVisibility(View.INVISIBLE);

				spinnerVoiceLanguages.setVisibility(View.VISIBLE);
				spinnerVoiceGentle.setVisibility(View.VISIBLE);

				// Initialise list value for Languages:
				String voiceLanguages[] = { "Dutch" };

				ArrayAdapter<String> spinnerArrayAdapterLanguages = new ArrayAdapter<String>(configurationVoicesActivity,
						android.R.layout.simple_spinner_dropdown_item, voiceLanguages);

				spinnerVoiceLanguages.setAdapter(spinnerArrayAdapterLanguages);
				setSpinnerSelection(conf.getVoiceLanguage(), spinnerVoiceLanguages, voiceLanguages);

				// Initialise list value for Gentle:
				String voiceGentle[] = { "Male", "Female" };

				ArrayAdapter<String> spinnerArrayAdapterGentle = new ArrayAdapter<String>(configurationVoicesActivity,
						android.R.layout.simple_spinner_dropdown_item, voiceGentle);

				spinnerVoiceGentle.setAdapter(spinnerArrayAdapterGentle);
				setSpinnerSelection(conf.getVoiceGentle(), spinnerVoiceGentle, voiceGentle);				
			}
			else
				if (voiceProvider.equals("AT_T"))
				{
					spinnerVoiceName.setVisibility(View.VISIBLE);

					spinnerVoiceLanguages.setVisibility(View.INVISIBLE);
					spinnerVoiceGentle.setVisibility(View.INVISIBLE);

					textViewLanguages.setVisibility(View.INVISIBLE);
					textViewGentle.setVisibility(View.INVISIBLE);
					textViewName.setVisibility(View.VISIBLE);

					// Initialise list value :
					String voiceNames[] = { "Crystal - US English", "Mike - US English", "Rich - US English",
							"Lauren - US English", "Claire - US English", "Rosa - US Spanish", "Alberto - US Spanish",
							"Klara - German", "Reiner - German", "Alain - French", "Juliette - French",
							"Arnaud - CA French", "Charles - UK English", "Audrey - UK English", "Anjali - IN English" };

					ArrayAdapter<String> spinnerArrayAdapterName = new ArrayAdapter<String>(configurationVoicesActivity,
							android.R.layout.simple_spinner_dropdown_item, voiceNames);

					spinnerVoiceName.setAdapter(spinnerArrayAdapterName);
					// Stored names are the full display strings, for example "Mike - US English",
					// because onStop saves the spinner text as it is.
					setSpinnerSelection(conf.getVoiceName(), spinnerVoiceName, voiceNames);
				}
				else
					if (voiceProvider.equals("VoiceForge"))
					{
						spinnerVoiceName.setVisibility(View.VISIBLE);

						spinnerVoiceLanguages.setVisibility(View.INVISIBLE);
						spinnerVoiceGentle.setVisibility(View.INVISIBLE);

						textViewLanguages.setVisibility(View.INVISIBLE);
						textViewGentle.setVisibility(View.INVISIBLE);
						textViewName.setVisibility(View.VISIBLE);

						// Initialise list value :
						String voiceNames[] = { "Allison - US English", "Amy - US English", "Belle - US English",
								"CallieQ - US English", "Dallas - US English", "David - US English", "Dave - US English", "Diane - US English",
								"Diesel - US English", "Dog", "Emily - US English", "Vixen - US English",
								"Millie - UK English", 
								"Alex - French",
								"Katrin - German", "Matthias - German",
								"Layo - Nigeria", 
								"Marta - MX Spanish", "Miguel -MX Spanish", "Vittoria - Italian",
								"Vlad - Russian"
								};

						ArrayAdapter<String> spinnerArrayAdapterName = new ArrayAdapter<String>(
								configurationVoicesActivity, android.R.layout.simple_spinner_dropdown_item, voiceNames);

						spinnerVoiceName.setAdapter(spinnerArrayAdapterName);
						// A name stored for AT_T has no match here, so switching providers leaves
						// the first VoiceForge name selected.
						setSpinnerSelection(conf.getVoiceName(), spinnerVoiceName, voiceNames);
					}

	}

	/**
	 * Set the spinner selection, when the value is one of the possible value.
	 * 
	 * @param textToSelect
	 *            The possible value.
	 * @param spinner
	 *            The spinner UI element.
	 * @param spinnerContent
	 *            The possible values displayed in the spinner.
	 */
	private void setSpinnerSelection(String textToSelect, Spinner spinner, String[] spinnerContent)
	{
		// A null value leaves the spinner's current selection.
		if (textToSelect == null)
			return;

		for (int idx = 0; idx < spinnerContent.length; idx++)
		{
			// The match is exact and case-sensitive, and the first equal entry wins; no match
			// leaves the selection unchanged.
			if (spinnerContent[idx].equals(textToSelect))
			{
				spinner.setSelection(idx);
				return;
			}
		}
	}


	// Class to manage list elements as an array: //////////////////////////////
	public class VoiceItemListAdapter extends BaseAdapter
	{
		/**
		 * Shows each provider as an icon only. The four bitmaps are decoded once when the adapter
		 * is built and are shared by all rows.
		 */
		List<String>		items;
		private LayoutInflater	mInflater;
		private Bitmap			mIcon_voiceProvider_Vozme;
		private Bitmap			mIcon_voiceProvider_AT_T;
		private Bitmap			mIcon_voiceProvider_VoiceForge;
		private Bitmap			mIcon_voiceProvider_NextEns;

		public VoiceItemListAdapter(Context context, List<String> items)
		{
			this.items = items;
			this.mInflater = LayoutInflater.from(context);

			mIcon_voiceProvider_Vozme = BitmapFactory.decodeResource(Global.resources, R.drawable.vozme);
			mIcon_voiceProvider_AT_T = BitmapFactory.decodeResource(Global.resources, R.drawable.at_t);
			mIcon_voiceProvider_VoiceForge = BitmapFactory.decodeResource(Global.resources, R.drawable.voiceforge);
			mIcon_voiceProvider_NextEns = BitmapFactory.decodeResource(Global.resources, R.drawable.nextens);
		}

		public boolean areAllItemsEnabled()
		{
			return true;
		}

		public boolean isEnabled(int position)
		{
			return true;
		}

		public int getCount()
		{
			return items.size();
		}

		public Object getItem(int position)
		{
			return items.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// Rows are recycled: a row is inflated only when the list passes no old view, and the
			// ImageView is cached in the row's tag so findViewById runs once per row.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.list_voice_row, null);

				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_voice_provider);
				
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			Bitmap Icon;
			String voiceProvider = (String) getItem(position);

			// Any string other than the three named providers gets the Vozme icon.
			if (voiceProvider.equals("AT_T"))
				Icon = mIcon_voiceProvider_AT_T;
			else if (voiceProvider.equals("VoiceForge"))
				Icon = mIcon_voiceProvider_VoiceForge;
			else if (voiceProvider.equals("NextEns"))
				Icon = mIcon_voiceProvider_NextEns;
			else
				Icon = mIcon_voiceProvider_Vozme;

			holder.icon.setImageBitmap(Icon);
			
			return convertView;
		}
	}

	/**
	 * Holds a row's icon view so that recycled rows skip the lookup.
	 */
	static class ViewHolder
	{
		ImageView	icon;
	}
}
