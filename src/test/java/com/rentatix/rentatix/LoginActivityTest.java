/*
 * Drives the login screen under Robolectric by filling its four fields and clicking its action
 * button, then reads the outcome from the activity result, the session manager and the latest
 * error dialog. The first test registers a name and then shows that a second registration of the
 * same name gets the taken-name message, while the form stays usable and nobody is logged in. The
 * second test shows each local form rule giving its own message without changing the session's
 * user name.
 */
package com.rentatix.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.data.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void registersANamedAccountOnceOnly() throws Exception {
        SessionManager session = TestServer.dataManager().getSessionManager();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        submit(login, "rover", "s3cret", "s3cret", "rover@example.org");
        // The successful registration is only seen when the activity starts finishing, so the test
        // waits for that instead of asserting right after the click.
        TestServer.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(session.isLoggedIn());
        assertEquals("rover", session.getUserName());

        // another new user asks for the same name
        session = TestServer.dataManager().getSessionManager();
        LoginActivity second = Robolectric.setupActivity(LoginActivity.class);
        // The empty address still passes the form here, since this submission gets as far as the
        // taken-name message.
        submit(second, "rover", "other", "other", "");
        // shownMessage gives 0 until an ErrorDialog is showing, so this waits for the dialog with
        // that message.
        TestServer.await(() -> R.string.rentatix_usernameTakenError == shownMessage(second));
        assertFalse(second.isFinishing());
        // The button is enabled again after the refusal, so the user can try another name.
        assertTrue(second.actionButton.isEnabled());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void formRulesAreShownBeforeAnythingIsSent() throws Exception {
        DataManager manager = TestServer.dataManager();
        String guest = manager.getSessionManager().getUserName();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        // Each submission breaks one rule: a two-letter name, then an empty password, then a
        // confirmation that differs, then an address the form rejects. The message is checked at
        // once with no wait.
        submit(login, "ab", "pw", "pw", "");
        assertEquals(R.string.rentatix_InvalidUsername, shownMessage(login));
        submit(login, "walker", "", "", "");
        assertEquals(R.string.rentatix_InvalidPassword, shownMessage(login));
        submit(login, "walker", "pw", "wp", "");
        assertEquals(R.string.rentatix_noMatchPassword, shownMessage(login));
        submit(login, "walker", "pw", "pw", "walker@host");
        assertEquals(R.string.rentatix_InvalidEmailAddress, shownMessage(login));
        assertTrue(login.actionButton.isEnabled());
        // The guest name is unchanged, which shows none of the refused submissions altered the
        // session.
        assertEquals(guest, manager.getSessionManager().getUserName());
    }

    /**
     * All four fields are set every time, so text from an earlier submission never carries over.
     */
    private static void submit(LoginActivity login, String name, String password, String confirmation, String email) {
        ((EditText) login.findViewById(R.id.rentatix_txt_username)).setText(name);
        ((EditText) login.findViewById(R.id.rentatix_txt_password)).setText(password);
        ((EditText) login.findViewById(R.id.rentatix_txt_confirm_password)).setText(confirmation);
        ((EditText) login.findViewById(R.id.rentatix_txt_email)).setText(email);
        login.findViewById(R.id.rentatix_btnAction).performClick();
    }

    /** The string id of the message the latest error dialog shows, or 0. */
    private static int shownMessage(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be left over from an earlier submission or be of another kind, so
        // only a showing ErrorDialog counts.
        if (!(dialog instanceof ErrorDialog) || !dialog.isShowing()) {
            return 0;
        }
        String text = ((TextView) dialog.findViewById(R.id.rentatix_errorMessage)).getText().toString();
        for (int id : new int[] { R.string.rentatix_usernameTakenError, R.string.rentatix_InvalidUsername,
                R.string.rentatix_InvalidPassword, R.string.rentatix_noMatchPassword, R.string.rentatix_InvalidEmailAddress }) {
            if (activity.getString(id).equals(text)) {
                return id;
            }
        }
        // -1 means an error dialog shows text that matches none of the known messages, which keeps
        // it apart from 0 for no dialog.
        return -1;
    }
}
