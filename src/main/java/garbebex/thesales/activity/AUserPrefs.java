/*
 * Settings screen that builds its preferences from the user_prefs XML resource, which Android's
 * preference framework then shows and stores.
 */
package garbebex.thesales.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import garbebex.thesales.R;

public class AUserPrefs extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		onCreatePreferenceActivity();
	}

	private void onCreatePreferenceActivity()
	{
		addPreferencesFromResource(R.xml.user_prefs);
	}
}
