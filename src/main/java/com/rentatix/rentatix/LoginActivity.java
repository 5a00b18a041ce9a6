/*
 * Registration screen that collects a username, password, confirmation and optional e-mail address
 * and hands them to a task run by DataManager. onCreate skips the form when a session is already
 * signed in; otherwise it wires key listeners and the action button. validateInput checks the
 * fields in order and records which check failed in validationResult. startLogin launches a
 * LoginCallback, onLoginFinished clears the task reference, and onDestroy cancels any task not yet
 * cleared. Dialog id -1 is a progress spinner; the other ids are error messages keyed by string
 * resource.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentatix.rentatix.actions.RegisterAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity
{
    /**
     * Code of the last validation check started; see validateInput for what it holds after a
     * successful pass.
     */
    ValidationCode validationResult;
    /**
     * Task started by startLogin; null before the first start and after onLoginFinished.
     */
    RegisterAction loginTask;
    Button actionButton;
    private RentatixWindowView containerView;
    /**
     * Result delivered to the caller when the user backs out; it is static, so a change applies to
     * every instance.
     */
    public static int backResultCode = 1;

    public LoginActivity()
    {
        validationResult = ValidationCode.EX_NONE;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        FullscreenHelper.setFullscreen(this);
        // Session state must be restored before the isLoggedIn check below reads it.
        DataManager.restore(getApplicationContext());
        // Already signed in to a named account, so return -1 without showing the form.
        if(DataManager.get().getSessionManager().isLoggedIn())
        {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        } else
        {
            setContentView(R.layout.rentatix_login);
            containerView = (RentatixWindowView)findViewById(R.id.rentatix_container);
            containerView.setTitleText(getString(R.string.rentatix_Register));
            // One shared listener serves the username, password and confirmation fields; the
            // e-mail field gets a separate listener.
            EnterKeyListener enterKeyListener = new EnterKeyListener(this);
            ((EditText)findViewById(R.id.rentatix_txt_username)).setOnKeyListener(enterKeyListener);
            ((EditText)findViewById(R.id.rentatix_txt_password)).setOnKeyListener(enterKeyListener);
            ((EditText)findViewById(R.id.rentatix_txt_confirm_password)).setOnKeyListener(enterKeyListener);
            EditText emailText = (EditText)findViewById(R.id.rentatix_txt_email);
            actionButton = (Button)findViewById(R.id.rentatix_btnAction);
            emailText.setOnKeyListener(new LoginSubmitKeyListener(this));
            actionButton.setOnClickListener(new LoginClickListener(this));
            return;
        }
    }

    /**
     * The registration has ended; there is no task left to cancel.
     */
    final void onLoginFinished()
    {
        loginTask = null;
    }

    /**
     * Asks the input method service to hide the soft keyboard, using the window token of each text
     * field in turn.
     */
    final void hideKeyboard()
    {
        EditText usernameText = (EditText)findViewById(R.id.rentatix_txt_username);
        EditText passwordText = (EditText)findViewById(R.id.rentatix_txt_password);
        EditText emailText = (EditText)findViewById(R.id.rentatix_txt_email);
        InputMethodManager inputManager = (InputMethodManager)getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(emailText.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(usernameText.getWindowToken(), 0);
    }

    // Sets validationResult to the code of the check in progress before running it
    protected final boolean validateInput()
    {
        // The whole username must match: three or more letters, digits, dots, underscores or
        // hyphens, so ab fails and a.b passes.
        Matcher usernameMatcher = Pattern.compile("[A-Za-z0-9._-]{3,}").matcher(((EditText)findViewById(R.id.rentatix_txt_username)).getText());
        // This is set before the test, so a failed match leaves EX_INVALID_USERNAME; after a full
        // pass the field still holds EX_INVALID_USERNAME or EX_INVALID_EMAIL, so callers must rely
        // on the returned boolean.
        validationResult = ValidationCode.EX_INVALID_USERNAME;
        if(usernameMatcher.matches())
        {
            EditText passwordText = (EditText)findViewById(R.id.rentatix_txt_password);
            EditText confirmText = (EditText)findViewById(R.id.rentatix_txt_confirm_password);
            boolean passwordValid;
            // An empty password fails before the confirmation is compared; otherwise both texts
            // must be equal as strings.
            if(passwordText.getText().length() == 0)
            {
                validationResult = ValidationCode.EX_INVALID_PASSWORD;
                passwordValid = false;
            } else
            if(!passwordText.getText().toString().equals(confirmText.getText().toString()))
            {
                validationResult = ValidationCode.EX_INVALID_CONFIRMATION;
                passwordValid = false;
            } else
            {
                passwordValid = true;
            }
            if(passwordValid)
            {
                EditText emailText = (EditText)findViewById(R.id.rentatix_txt_email);
                boolean emailValid;
                if(emailText.getText().length() != 0)
                {
                    Matcher emailMatcher = Pattern.compile("\\s|^[^\\s@]+@[^\\s@]+(\\.[^\\s@.]+)*\\.[A-Za-z]{2,4}$").matcher(emailText.getText());
                    validationResult = ValidationCode.EX_INVALID_EMAIL;
                    emailValid = emailMatcher.matches();
                } else
                {
                    // The e-mail address is optional
                    emailValid = true;
                }
                if(emailValid)
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy()
    {
        // Cancels a registration still in flight when the screen is torn down; onLoginFinished
        // nulls the field so a finished task is not cancelled.
        if(loginTask != null)
        {
            loginTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Android calls this only when the activity handles the change itself instead of being
        // recreated, so the background is refreshed here.
        containerView.setBackgroundFromFrame();
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Id -1 is the wait dialog: indeterminate and not cancelable, so the user cannot dismiss
        // it while the task runs.
        if(id == -1)
        {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.rentatix_wait_message));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            return dialog;
        }
        // Every other id is a string resource whose text the ErrorDialog shows; an unknown id
        // falls back to the login-failure message.
        if(id == R.string.rentatix_loginAuthenticationError)
            return new ErrorDialog(this, R.string.rentatix_loginAuthenticationError);
        if(id == R.string.rentatix_networkError)
            return new ErrorDialog(this, R.string.rentatix_networkError);
        if(id == R.string.rentatix_loginCookieError)
            return new ErrorDialog(this, R.string.rentatix_loginCookieError);
        if(id == R.string.rentatix_databaseError)
            return new ErrorDialog(this, R.string.rentatix_databaseError);
        if(id == R.string.rentatix_basicDownloadManagerError)
            return new ErrorDialog(this, R.string.rentatix_basicDownloadManagerError);
        if(id == R.string.rentatix_InvalidUsername)
            return new ErrorDialog(this, R.string.rentatix_InvalidUsername);
        if(id == R.string.rentatix_noMatchPassword)
            return new ErrorDialog(this, R.string.rentatix_noMatchPassword);
        if(id == R.string.rentatix_InvalidPassword)
            return new ErrorDialog(this, R.string.rentatix_InvalidPassword);
        if(id == R.string.rentatix_InvalidUsernameOrPassword)
            return new ErrorDialog(this, R.string.rentatix_InvalidUsernameOrPassword);
        if(id == R.string.rentatix_InvalidEmailAddress)
            return new ErrorDialog(this, R.string.rentatix_InvalidEmailAddress);
        if(id == R.string.rentatix_usernameTakenError)
            return new ErrorDialog(this, R.string.rentatix_usernameTakenError);
        if(id == R.string.rentatix_LoginFailure)
            return new ErrorDialog(this, R.string.rentatix_LoginFailure);
        else
            return new ErrorDialog(this, R.string.rentatix_LoginFailure);
    }

    @Override
    public void onBackPressed()
    {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setResult(backResultCode);
        super.onBackPressed();
    }

    public final void startLogin()
    {
        hideKeyboard();
        EditText usernameText = (EditText)findViewById(R.id.rentatix_txt_username);
        EditText passwordText = (EditText)findViewById(R.id.rentatix_txt_password);
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();
        String email = ((EditText)findViewById(R.id.rentatix_txt_email)).getText().toString();
        // The new task is stored before execution so onDestroy can cancel it; the fields are read
        // as plain strings at this moment.
        loginTask = new LoginCallback(this, username, password, email);
        DataManager.get().execute(loginTask);
    }
}
