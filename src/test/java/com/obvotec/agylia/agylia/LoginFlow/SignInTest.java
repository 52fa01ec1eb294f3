/*
 * Drives the sign-in, single sign-on, password reset, registration and profile-edit flows through
 * the real home activity under Robolectric, the way a user would: tapping buttons and typing into
 * views found by id. AppHost supplies the launched activity, a polling helper (runUntil) and a
 * server whose handlers and state map the tests rewrite. Every flow starts from openSignIn, which
 * launches the app, and each step waits for the next resumed, visible fragment before touching it.
 * Server handlers must be replaced before the click that sends the request they answer. Sign-in
 * state is read from the application's user session, not from the screens.
 */
package com.obvotec.agylia.agylia.LoginFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeViewFragment;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.ViewIds;
import com.obvotec.agylia.agylia.LoginFlow.Register.ConfirmRegisterFragment;
import com.obvotec.agylia.agylia.LoginFlow.Register.RegisterFragment;

import host.AppHost;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The sign-in flow from the home screen's user button, against the server stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit builds a new test class instance for each test method, so each test gets its own
     * AppHost with its own server handlers and state.
     */
    @Rule
    public final AppHost host = new AppHost();
    /**
     * The Robolectric application, cast so tests can read the user session, string resources and
     * field info directly.
     */
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    /** The screen of this type that shows on the home activity, or null. */
    private <T extends Fragment> T shown(Class<T> type) {
        // Only the home activity hosts these screens, so any other current activity gives null and
        // lets await keep polling.
        Activity activity = host.current();
        return activity instanceof HomeActivity ? find(((HomeActivity) activity).getSupportFragmentManager(), type) : null;
    }

    /**
     * Searches depth-first: each fragment, then its child fragments, before the next sibling,
     * returning the first match. A fragment only counts if it is resumed and its view is on
     * screen, so one left on the back stack or being torn down is skipped. isInstance also accepts
     * subclasses of the type.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed() && fragment.requireView().isShown()) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private <T extends Fragment> T await(Class<T> type) throws Exception {
        // Polls with a limit of 30, failing with the type's simple name as the message if it never
        // shows; the second lookup then returns the fragment the poll found.
        assertTrue(type.getSimpleName(), host.runUntil(() -> shown(type) != null, 30));
        return shown(type);
    }

    private static <T extends View> T view(Fragment screen, int id) {
        return screen.requireView().findViewById(id);
    }

    /** The home screen's user button, once it shows. */
    private Button userButton() throws Exception {
        HomeViewFragment home = await(HomeViewFragment.class);
        // The button can be missing from the home view just after the fragment resumes, so the
        // lookup is polled before it is returned.
        assertTrue(host.runUntil(() -> home.requireView().findViewById(R.id.user_button) != null, 30));
        return home.requireView().findViewById(R.id.user_button);
    }

    /** The start to the home screen, then its user button: the sign-in form. */
    private LoginDialogFragment openSignIn() throws Exception {
        host.launch();
        userButton().performClick();
        return await(LoginDialogFragment.class);
    }

    /**
     * Only for sign-ins meant to succeed: it waits until the session is signed in and the form has
     * gone. A refused sign-in fails the assertion at the limit, which is why the wrong-password
     * test repeats these steps itself.
     */
    private void signIn(LoginDialogFragment form, String user, String password) throws Exception {
        ((EditText) view(form, ViewIds.LOGIN_USER_NAME_TXT)).setText(user);
        ((EditText) view(form, ViewIds.LOGIN_PASSWORD)).setText(password);
        view(form, ViewIds.LOGIN_LOGIN_BTN).performClick();
        assertTrue(host.runUntil(() -> app.getUserSession().isSignedIn() && shown(LoginDialogFragment.class) == null, 30));
    }

    /** The message of the error that shows, once it shows. */
    private String error() throws Exception {
        // Errors here are dialogs, found through Robolectric's record of the latest one;
        // android.R.id.message is the standard AlertDialog message view.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Back home signed in, the user button: the account screen. */
    private AccountDialogFragment openAccount() throws Exception {
        // Needs a signed-in session, because the same user button opens the account screen then,
        // instead of the sign-in form.
        userButton().performClick();
        return await(AccountDialogFragment.class);
    }

    @Test
    public void signingInShowsTheUserOnTheAccountScreen() throws Exception {
        signIn(openSignIn(), "ben@example.org", "Ben-Pass1");
        AccountDialogFragment account = openAccount();
        assertEquals("Ben Baker", ((TextView) view(account, R.id.user_name_txt)).getText().toString());
        assertEquals("ben@example.org", ((TextView) view(account, R.id.user_email_txt)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorScreen() throws Exception {
        LoginDialogFragment form = openSignIn();
        ((EditText) view(form, ViewIds.LOGIN_USER_NAME_TXT)).setText("ann");
        ((EditText) view(form, ViewIds.LOGIN_PASSWORD)).setText("not-her-password");
        view(form, ViewIds.LOGIN_LOGIN_BTN).performClick();
        // This error is a fragment rather than a dialog, so it is awaited like a screen and not
        // read through error().
        UserNotFoundFragment error = await(UserNotFoundFragment.class);
        assertEquals(app.getString(R.string.user_not_found), ((TextView) view(error, ViewIds.errorTxt)).getText().toString());
        assertFalse(app.getUserSession().isSignedIn());
    }

    @Test
    public void signingOutForgetsTheUser() throws Exception {
        signIn(openSignIn(), "ann", "Ann-Pass1");
        view(openAccount(), R.id.logout_btn).performClick();
        assertTrue(host.runUntil(() -> shown(AccountDialogFragment.class) == null, 10));
        assertFalse(app.getUserSession().isSignedIn());
        // Signing out also restores the user button's label to the sign-in string.
        assertEquals(app.getString(R.string.sign_in), userButton().getText().toString());
    }

    /**
     * The flip button on the sign-in screen swaps the form for the web sign-on. The auth screen is
     * looked up without waiting, because it is expected to be shown once openSignIn has found the
     * form. The WebView is taken as the first child of the sign-on fragment's root view.
     */
    private WebView singleSignOn() throws Exception {
        openSignIn();
        view(shown(AuthLoginDialogFragment.class), ViewIds.authFlipButton).performClick();
        return (WebView) ((ViewGroup) await(Auth0Fragment.class).requireView()).getChildAt(0);
    }

    /** The sign-on service's redirect with this token, which the fragment waits for. */
    private static void redirect(WebView web, String token) {
        // Calls the web client's shouldOverrideUrlLoading hook directly with a callback whose
        // fragment carries the token. The true result means the client takes the redirect itself
        // instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://learn-example.auth0.com/sso-callback#access_token=" + token + "&token_type=Bearer"));
    }

    @Test
    public void aSingleSignOnTokenSignsTheUserIn() throws Exception {
        // The server state maps "sso:" plus a token to a user name, so this makes the token valid
        // for that user before the redirect presents it.
        host.server.state.put("sso:abc123", "ann");
        WebView web = singleSignOn();
        // The sign-in page loads nothing over plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        redirect(web, "abc123");
        // The sign-on screen closes itself once the session is signed in.
        assertTrue(host.runUntil(() -> app.getUserSession().isSignedIn() && shown(Auth0Fragment.class) == null, 30));
        assertEquals("ann", userButton().getText().toString());
        assertEquals("Ann Archer", ((TextView) view(openAccount(), R.id.user_name_txt)).getText().toString());
    }

    @Test
    public void anUnknownTokenOrASignOnErrorLeavesNobodySignedIn() throws Exception {
        WebView web = singleSignOn();
        // A callback with an error query instead of a token sets AUTHENTICATION_FAILED as the
        // current activity's result code. The same web view then takes a second redirect, whose
        // token has no "sso:" entry in the server state and leads to the not-found screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://learn-example.auth0.com/sso-callback?error=access_denied"));
        assertEquals(ResultCodes.AUTHENTICATION_FAILED, shadowOf(host.current()).getResultCode());
        redirect(web, "not-issued");
        await(UserNotFoundFragment.class);
        assertFalse(app.getUserSession().isSignedIn());
    }

    @Test
    public void aKnownUserGetsANewPassword() throws Exception {
        // The reset button on the sign-in form opens the reset screen.
        view(openSignIn(), ViewIds.LOGIN_RESET_PASS_BTN).performClick();
        ResetPasswordFragment reset = await(ResetPasswordFragment.class);
        ((EditText) view(reset, ViewIds.userNameTxt)).setText("ann");
        view(reset, ViewIds.submitBtn).performClick();
        FinishedResetDialog finished = await(FinishedResetDialog.class);
        assertEquals(app.getString(R.string.reset_finished_message), ((TextView) view(finished, ViewIds.error_txt)).getText().toString());
        // The server records a sent mail under "mail:" plus the user name, so a non-null entry
        // shows the reset reached it.
        assertNotNull(host.server.state.get("mail:ann"));
        // Done leaves for the sign-in screen, its close button shown.
        view(finished, ViewIds.done_btn).performClick();
        assertEquals(View.VISIBLE, view(await(AuthLoginDialogFragment.class), ViewIds.authDoneButton).getVisibility());
    }

    /**
     * Only for the registration form, whose fields are TextInputEditText.
     */
    private static void type(RegisterFragment form, int id, String text) {
        ((TextInputEditText) view(form, id)).setText(text);
    }

    /** The registration form, its fields shown, filled in but for the user name and password. */
    private RegisterFragment openRegistration() throws Exception {
        view(openSignIn(), ViewIds.LOGIN_REGISTER_BTN).performClick();
        RegisterFragment form = await(RegisterFragment.class);
        RecyclerView fields = view(form, R.id.fields_list);
        // The field rows come from the server, so the list is polled until both rows are laid out
        // before text goes into them. Row 0 takes the first name and row 1 the surname, which the
        // account screen later shows in that order.
        assertTrue(host.runUntil(() -> fields.getChildCount() == 2, 10));
        ((EditText) fields.getChildAt(0).findViewById(R.id.field_value)).setText("Carl");
        ((EditText) fields.getChildAt(1).findViewById(R.id.field_value)).setText("Cole");
        ((Switch) view(form, R.id.agree_switch)).setChecked(true);
        return form;
    }

    /** The registration form filled in for this user and sent: its confirm screen. */
    private ConfirmRegisterFragment confirmRegistration(String user) throws Exception {
        RegisterFragment form = openRegistration();
        type(form, R.id.username, user);
        type(form, R.id.password, "Carl-Pass1");
        view(form, R.id.register_button).performClick();
        // The form's button leads to a confirm screen; the registration itself is sent from that
        // screen's button.
        return await(ConfirmRegisterFragment.class);
    }

    @Test
    public void aNewUserRegistersAndSignsIn() throws Exception {
        RegisterFragment form = openRegistration();
        type(form, R.id.username, "carl@example.org");
        type(form, R.id.password, "short");
        // A password that breaks the rule is refused on the form.
        assertEquals(app.getString(R.string.invalid_password), ((TextInputEditText) view(form, R.id.password)).getError().toString());
        // The form validates on every text change: an invalid password sets the error on the field
        // and disables the button at once.
        assertFalse(view(form, R.id.register_button).isEnabled());
        type(form, R.id.password, "Carl-Pass1");
        assertTrue(view(form, R.id.register_button).isEnabled());
        // The email address edited into one that is not shuts the form again.
        type(form, R.id.username, "carl@");
        assertFalse(view(form, R.id.register_button).isEnabled());
        type(form, R.id.username, "carl@example.org");
        view(form, R.id.register_button).performClick();
        // The confirm screen's button sends the registration, after which the sign-in form shows
        // again and the new user can sign in.
        view(await(ConfirmRegisterFragment.class), R.id.register_button).performClick();
        signIn(await(LoginDialogFragment.class), "carl@example.org", "Carl-Pass1");
        assertEquals("Carl Cole", ((TextView) view(openAccount(), R.id.user_name_txt)).getText().toString());
    }

    @Test
    public void aFailedFieldsRequestShowsTheErrorAndTheFormStaysShut() throws Exception {
        // Closing the connection gives the fields request no response at all. After the error
        // dialog, valid values in every other input still leave the button disabled, because the
        // field rows never arrived.
        host.server.handle("/GetRegistrationFields", ex -> ex.http.close());
        view(openSignIn(), ViewIds.LOGIN_REGISTER_BTN).performClick();
        RegisterFragment form = await(RegisterFragment.class);
        error();
        ((Switch) view(form, R.id.agree_switch)).setChecked(true);
        type(form, R.id.username, "carl@example.org");
        type(form, R.id.password, "Carl-Pass1");
        assertFalse(view(form, R.id.register_button).isEnabled());
    }

    @Test
    public void aTakenNameShowsTheServersMessage() throws Exception {
        view(confirmRegistration("ben@example.org"), R.id.register_button).performClick();
        // The server's message for a taken name reaches the dialog word for word.
        assertEquals("The user name ben@example.org is taken.", error());
    }

    @Test
    public void aFailedStatusRequestShowsTheError() throws Exception {
        // handlePrefix answers every path that starts with "/status/"; the 500 response's status
        // text becomes the dialog message.
        host.server.handlePrefix("/status/", ex -> ex.status(500));
        view(confirmRegistration("carl@example.org"), R.id.register_button).performClick();
        assertEquals("500 Internal Server Error", error());
    }

    @Test
    public void aRegistrationThatFailsAfterTheUserLeftShowsNothing() throws Exception {
        ConfirmRegisterFragment confirm = confirmRegistration("carl@example.org");
        // The handler is replaced after the confirm screen shows and before its button is clicked,
        // so only the registration request itself fails.
        host.server.handle("/User", ex -> ex.http.close());
        view(confirm, R.id.register_button).performClick();
        host.current().onBackPressed();
        await(RegisterFragment.class);
        // Back is pressed before the failure arrives, and the poll is expected to run out: no
        // dialog may appear within the limit of 3.
        assertFalse(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 3));
    }

    /** Signed in as ann, the account screen's profile: the edit screen's list, its fields shown. */
    private RecyclerView editProfile() throws Exception {
        signIn(openSignIn(), "ann", "Ann-Pass1");
        // The profile fields only load after sign-in, and the edit screen needs them.
        assertTrue(host.runUntil(() -> app.getFieldInfo() != null, 10));
        view(openAccount(), R.id.user_holder).performClick();
        RecyclerView list = view(await(EditProfileFragment.class), ViewIds.edit_profile_list);
        // Five rows: four visible fields and the submit row, as the comment below lists.
        assertTrue(host.runUntil(() -> list.getChildCount() == 5, 10));
        return list;
    }

    @Test
    public void anEditedSurnameShowsOnTheAccountScreenAtOnce() throws Exception {
        RecyclerView list = editProfile();
        // First name, last name, email address, department (the reference is hidden); then submit.
        ((EditText) list.getChildAt(1).findViewById(R.id.field_value)).setText("Smith");
        // Row 4 is the submit row; clicking it sends the edited profile.
        list.getChildAt(4).performClick();
        host.current().onBackPressed();
        AccountDialogFragment account = await(AccountDialogFragment.class);
        // Polled rather than read once, because the account screen's name updates only when the
        // server answers.
        assertTrue(host.runUntil(() -> ((TextView) view(account, R.id.user_name_txt)).getText().toString().equals("Ann Smith"), 10));
    }

    @Test
    public void aRefusedProfileEditShowsTheErrorUnlessTheUserHasLeft() throws Exception {
        RecyclerView list = editProfile();
        ((EditText) list.getChildAt(1).findViewById(R.id.field_value)).setText("Smith");
        host.server.handle("/User", ex -> ex.status(500));
        list.getChildAt(4).performClick();
        assertEquals("500 Internal Server Error", error());
        // After a refused submit the submit row is enabled again, so the user can retry.
        assertTrue(list.getChildAt(4).isEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A connection that drops after the user has gone back to the account screen.
        host.server.handle("/User", ex -> ex.http.close());
        list.getChildAt(4).performClick();
        host.current().onBackPressed();
        await(AccountDialogFragment.class);
        // getLatestDialog is still the dismissed dialog unless a new one appears. isShowing
        // staying false for the whole limit therefore means no dialog came after the user left.
        assertFalse(host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 3));
    }

    @Test
    public void theLoginButtonWaitsForBothFields() throws Exception {
        LoginDialogFragment form = openSignIn();
        View login = view(form, ViewIds.LOGIN_LOGIN_BTN);
        // The login button starts disabled, enables only when both fields have text, and disables
        // again when either is cleared.
        assertFalse(login.isEnabled());
        ((EditText) view(form, ViewIds.LOGIN_USER_NAME_TXT)).setText("ann");
        assertFalse(login.isEnabled());
        ((EditText) view(form, ViewIds.LOGIN_PASSWORD)).setText("Ann-Pass1");
        assertTrue(login.isEnabled());
        ((EditText) view(form, ViewIds.LOGIN_USER_NAME_TXT)).setText("");
        assertFalse(login.isEnabled());
    }
}
