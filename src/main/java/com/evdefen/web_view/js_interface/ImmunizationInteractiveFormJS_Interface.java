/*
 * JavaScript bridge for a form page. It stores and returns the form's JSON in app-private
 * preferences, and it starts an email share or a contact-editing screen. getJSON returns what the
 * last submitJSON saved. Each method logs an event with FlurryAgent.
 */
package com.evdefen.web_view.js_interface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class ImmunizationInteractiveFormJS_Interface {

	/**
	 * One preferences file with one key, so each new submission overwrites the last.
	 */
	private static final String PREF_NAME = "ImmunizationInteractiveFormJS_Interface";
	private static final String PREF_KEY = "json_value";
	private static final String MAIL_SUBJECT_TEXT = "Sleep checklist from Healthy Children Magazine";
	private static final String MAIL_HEADING_TEXT = "I wanted to share this information about my child's sleep.";
	private static final String MAIL_DISCLAIMER_TEXT = "Email Disclaimer: The information contained in this publication should not be used as a substitute for the medical care and advice of your pediatrician. There may be variations in treatment that your pediatrician may recommend based on individual facts and circumstances. Please do not reply to this message. Replies to this message are routed to an unmonitored mailbox.";

	private Context context;

	public ImmunizationInteractiveFormJS_Interface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public String getJSON() {
		// Returns "" when nothing has been saved yet, and the page must handle that case.
		String result = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(
				PREF_KEY, "");
		Log.i("Getting JSON", result + "");
		return result;
	}

	@JavascriptInterface
	public void submitJSON(String result) {
		
		Log.i("Submitting JSON", result);
		FlurryAgent.logEvent("Saving the sleep checklist.");
		Toast.makeText(context, "Information is saved.", Toast.LENGTH_LONG)
				.show();
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so a getJSON made right after this reads the new value.
		preferences.edit().putString(PREF_KEY, result).commit();

	}

	@JavascriptInterface
	public void sendEmail(String jsonObj) {
		Log.i("Mail Json : ", jsonObj); 
		FlurryAgent.logEvent("Sending Email : "+MAIL_SUBJECT_TEXT);
		StringBuilder sb = new StringBuilder();
		sb.append(MAIL_HEADING_TEXT);
		sb.append("\n\n");
		sb.append(MAIL_DISCLAIMER_TEXT);
		sb.append("\n\n");
		// Html.fromHtml turns the page's HTML into styled text, and appending it to the builder
		// keeps only the plain text. The heading and disclaimer come first, each followed by a
		// blank line.
		sb.append(Html.fromHtml(jsonObj));

		 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		 // The message/rfc822 type limits the chooser to apps that handle email.
		 emailIntent.setType("message/rfc822");
		 emailIntent.putExtra(Intent.EXTRA_SUBJECT,MAIL_SUBJECT_TEXT);
		 emailIntent.putExtra(Intent.EXTRA_TEXT,sb.toString());
		 context.startActivity(Intent.createChooser(emailIntent, ""));
	}

	@JavascriptInterface
	public void openAddContactView() {
		FlurryAgent.logEvent("Adding contacts.");
		// Opens the system screen that creates a new contact or adds to an existing one; no data
		// is filled in beforehand.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType("vnd.android.cursor.item/contact");
		context.startActivity(intent);
	}

}
