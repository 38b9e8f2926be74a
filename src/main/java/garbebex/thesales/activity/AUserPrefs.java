package garbebex.thesales.activity;

import android.preference.PreferenceActivity;

import garbebex.thesales.R;

public class AUserPrefs extends PreferenceActivity
{
	/**
	 * This is not onCreate, so user_prefs is added only when this method is called.
	 */
	private void onCreatePreferenceActivity()
	{
		addPreferencesFromResource(R.xml.user_prefs);
	}
}
