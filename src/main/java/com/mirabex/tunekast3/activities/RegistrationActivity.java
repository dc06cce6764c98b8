/*
 * Builds a registration form at runtime from a JSON asset, with one input per field inserted above
 * the buttons. On continue it checks the required text fields and returns the answers as a JSON
 * string under SHARED_REGISTRATION_DATA with RESULT_OK. fields and inputs are parallel lists
 * filled together by onCreate and createInput, so index i of one matches index i of the other,
 * which complete relies on.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.axhive.logging.LogFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * One-time user registration: a form built from the assets JSON file named by EXTRA_PATH_TO_REGISTRATION_CONFIG
 * ({"description", "privacy", "fields": [{"key", "hint", "type": text|email|phone|number|list, "values", "required"}]}).
 * The answers go back to the splash as a JSON object in SHARED_REGISTRATION_DATA.
 */
public class RegistrationActivity extends BaseActivity {
    public static final String EXTRA_PATH_TO_REGISTRATION_CONFIG = "EXTRA_PATH_TO_REGISTRATION_CONFIG";

    private final ArrayList<JSONObject> fields = new ArrayList<JSONObject>();
    private final ArrayList<View> inputs = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // This continue button is hidden; only continue_button submits the form.
        findViewById(R.id.fb_continue_button).setVisibility(View.GONE);
        // A missing or unreadable config gives an empty object, so the form shows no fields and
        // continue returns an empty JSON object.
        JSONObject form = readConfig(getIntent().getStringExtra(EXTRA_PATH_TO_REGISTRATION_CONFIG));
        ((TextView) findViewById(R.id.text_description_view)).setText(form.optString("description"));
        ((TextView) findViewById(R.id.text_privacy_view)).setText(form.optString("privacy"));
        LinearLayout content = (LinearLayout) findViewById(R.id.content_layout);
        // Each new input goes in just before the buttons and index grows after each insert, so the
        // fields keep the order they have in the config.
        int index = content.indexOfChild(findViewById(R.id.buttons));
        JSONArray array = form.optJSONArray("fields");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject field = array.optJSONObject(i);
            // Entries that aren't objects are skipped entirely, which keeps the two lists aligned.
            if (field != null) {
                View item = createInput(field, content);
                content.addView(item, index++);
                fields.add(field);
            }
        }
        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
    }

    private View createInput(JSONObject field, ViewGroup parent) {
        // A list field becomes a spinner over its values and has no hint or required check. Every
        // other type becomes a text box whose keyboard follows the type, and unknown types get
        // plain text.
        if ("list".equals(field.optString("type"))) {
            ArrayList<String> values = new ArrayList<String>();
            JSONArray array = field.optJSONArray("values");
            for (int i = 0; array != null && i < array.length(); i++) {
                values.add(array.optString(i));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
            adapter.setDropDownViewResource(R.layout.registration_spinner_dropdown_view);
            Spinner spinner = new Spinner(this);
            spinner.setAdapter(adapter);
            inputs.add(spinner);
            return spinner;
        }
        View item = getLayoutInflater().inflate(R.layout.registration_input_item, parent, false);
        ((TextView) item.findViewById(R.id.hint_text)).setText(field.optString("hint"));
        EditText edit = (EditText) item.findViewById(R.id.edit_text);
        String type = field.optString("type");
        edit.setInputType("email".equals(type) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : "phone".equals(type) ? InputType.TYPE_CLASS_PHONE
                : "number".equals(type) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        inputs.add(edit);
        return item;
    }

    private void complete() {
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; i < fields.size(); i++) {
                View input = inputs.get(i);
                // A spinner's answer is its selected entry; a text box's answer is its trimmed
                // text, so whitespace alone counts as empty.
                String value = input instanceof Spinner ? String.valueOf(((Spinner) input).getSelectedItem())
                        : ((EditText) input).getText().toString().trim();
                // The first required text box left empty stops the submit: it gets the field's
                // hint as its error, takes focus, and no result is sent.
                if (TextUtils.isEmpty(value) && fields.get(i).optBoolean("required") && input instanceof EditText) {
                    ((EditText) input).setError(fields.get(i).optString("hint"));
                    input.requestFocus();
                    return;
                }
                result.put(fields.get(i).optString("key"), value);
            }
        } catch (JSONException e) {
            // A JSON failure is logged, and the answers gathered so far are still returned.
            LogFactory.get().e(RegistrationActivity.class, "Registration data", e);
        }
        Intent data = new Intent();
        data.putExtra("SHARED_REGISTRATION_DATA", result.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private JSONObject readConfig(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                InputStream in = getAssets().open(path);
                try {
                    // The \A delimiter makes the Scanner return the whole stream as one token; an
                    // empty file throws and ends in the empty object below.
                    return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                LogFactory.get().e(RegistrationActivity.class, "Can't read registration config " + path, e);
            }
        }
        return new JSONObject();
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onRestore() {
    }

    @Override
    protected void onSave() {
    }
}
