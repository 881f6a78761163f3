/*
 * Collects a name and a message and hands them to a mail app as a plain-text send intent. onCreate
 * sets up the toolbar, binds the two input fields and the submit view, and registers the activity
 * itself as the submit listener. onClick reads both fields at tap time, rejects the tap with a
 * toast when either is empty, and otherwise starts the send. The toolbar's home button only closes
 * the activity.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jewellery.indiaphotoeditor.R;

public class FeedbackForm extends AppCompatActivity implements View.OnClickListener {

    private EditText nameField;
    private EditText messageField;
    private TextView submitButton;
    /**
     * Copies of the field text taken at submit time; they start empty and are overwritten on each
     * tap.
     */
    private String nameText = "", messageText = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_submit:
                nameText = nameField.getText().toString();
                messageText = messageField.getText().toString();
                // This is an exact comparison with "", so a field holding only spaces counts as
                // filled.
                if (nameText.equals("") || messageText.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Fill Msg",
                            Toast.LENGTH_LONG).show();
                } else {

                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                         sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        // The subject is a fixed prefix followed by the entered name, and the
                        // message becomes the body.
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Jewellery Photo Editor: " + nameText);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                        // Pinning the intent to one package skips the chooser; if that package is
                        // missing, startActivity throws and the catch shows a toast instead.
                        sendIntent.setPackage("com.google.android.gm");
                        startActivity(sendIntent);
                    } catch (Exception exception) {
                        Toast.makeText(getApplicationContext(),
                                "you don't have gmail app", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackfragment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Feedback");
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "alpha_echo.ttf"));
        // Hides the default title so that only the custom toolbar_title view, with its asset font,
        // is shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        nameField = (EditText) findViewById(R.id.et_name);
        messageField = (EditText) findViewById(R.id.et_msg);
        submitButton = (TextView) findViewById(R.id.tx_submit);
        // Only tx_submit is registered, so onClick's default branch is reached only if another
        // view is later given this listener.
        submitButton.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu item falls through to super.
        return true;
    }

}
