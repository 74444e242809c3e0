/*
 * Keeps app state as one JSON object stored under the key "Prefs" in the default shared
 * preferences. A process-wide instance is reachable through getPrefs. initialize must run before
 * any getter or setter, because it creates both the preferences handle and the JSON object. A
 * fresh install starts with a balance of 1000000.
 */
package galroria.cerbyter.qastollini;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Prefs extends ContextWrapper {
	private Context context;
	private SharedPreferences sPref;
	private JSONObject json;
	private static Prefs prefs = null;

	public Prefs (Context base) {
		super (base);

		context = base;

		// Only the first instance built becomes the shared one; later constructions leave it in
		// place.
		if (prefs == null) {
			prefs = this;
		}
	}

	public void initialize () throws JSONException {
		sPref = PreferenceManager.getDefaultSharedPreferences (context);
		String pref = sPref.getString ("Prefs", null);

		if (pref != null) {
			json = new JSONObject (pref);
		} else {
			json = new JSONObject ();
			json.put ("Balance", 1000000);
		}
	}

	private void save () {
		SharedPreferences.Editor ed = sPref.edit ();
		ed.putString (
				"Prefs",
				json.toString ());
		ed.apply ();
	}

	public static Prefs getPrefs () {
		return prefs;
	}

	public long getBalance() {
		long balance;
		try {
			balance = json.getLong("Balance");
		} catch (JSONException e) {
			e.printStackTrace();
			// Falls back to the starting balance if the key is missing or not a number.
			balance = 1000000;
		}
		return balance;
	}

	public void setBalance(long value) {
		try {
			json.put("Balance", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every change rewrites the whole JSON string, and apply() saves it asynchronously.
		save();
	}
}
