/*
 * Signs the user in with Facebook and returns the profile to the calling activity as a result
 * Intent. onCreate opens a read session that asks for birthday and email permissions. If a session
 * is already open, it requests the profile at once instead. onSessionStateChange requests the
 * profile when the session opens and cancels when it closes. The request's callback packs id,
 * name, birthday, gender and email into m_intent, sets RESULT_OK and finishes, so the caller reads
 * these extras in its own onActivityResult.
 */
package com.fendatro.CMary_V39.Login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.facebook.FacebookActivity;
import com.facebook.GraphUser;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.fendatro.CMary_V39.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Login_FB extends FacebookActivity  {

    /**
     * Set only by the profile callback once a non-null user arrives; it stays null until then.
     */
    public GraphUser m_User;
    /**
     * Result Intent handed back to the caller; it stays null until a profile has been received, so
     * a cancel before that returns no extras.
     */
    private Intent m_intent;

    /**
     * Switches every Log call in this class; with false nothing is logged.
     */
    private boolean m_bLog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (m_bLog){
            Log.i("Login_FB onCreate", "Login_FB onCreate");

            Log.i("!this.isSessionOpen", !this.isSessionOpen()+"");
        }

        Session session = Session.getActiveSession();
        if (m_bLog) Log.i(null, " session = " + session);

        /* ---------------------------------- Init ---------------------------------------------- */
        if (!this.isSessionOpen()) {
            if (m_bLog) Log.i("isClosed", " the current session is not open. ");
            List<String> permission = new ArrayList<String>();
            permission.add("user_birthday");        //生日
            permission.add("email");                //信箱
            // Starts the Facebook login with the app id from resources; the session's later state
            // changes arrive in onSessionStateChange rather than here.
            openSessionForRead(getResources().getString(R.string.app_id), permission);
        } else {
            if (m_bLog) Log.i("isClosed", " the current session is open. ");
            // Already signed in, so the profile is fetched directly without a new login.
            reRurnUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call passes the login reply on to the base class, which handles the session;
        // the rest of this method only logs.
        super.onActivityResult(requestCode, resultCode, data);

        if (m_bLog){
            Log.i("CMary", " onActivityResult ");
            Log.i("CMary", " requestCode = "+requestCode);
            Log.i("CMary", " resultCode = "+resultCode);

            if(data == null){
                Log.i("CMary", " data == null ");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries.
        return true;
    }

    @Override
    protected void onSessionStateChange(SessionState state, Exception exception) {
        if (m_bLog) Log.i("onSessionStateChange", "onSessionStateChange");

        /* ---------------------------------- Opened -------------------------------------------- */
        if (state.isOpened()){
            // Each time the state reports opened, another profile request is sent.
            reRurnUserInfo();
        }

        /* ---------------------------------- Closed -------------------------------------------- */
        if (state.isClosed()){
            if (m_bLog) Log.i("isClosed", "isClosed，回login");

            // m_intent is still null here unless a profile arrived earlier, so the caller gets
            // RESULT_CANCELED with no extras.
            this.setResult(RESULT_CANCELED, m_intent);
            finish();
        }
    }

    /*-------------------------------------------------------------------------
     * 要求Facebook回傳使用者資料。
     *  -------------------------------------------------------------------------*/
    private void reRurnUserInfo(){

        // Asks the Graph API for the signed-in user ("me") on the current session; the callback
        // runs when the reply arrives.
        Request request = Request.newMeRequest (getSession(),
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // A null user means the request returned no profile, for example after a
                        // network or permission error; that path finishes with RESULT_CANCELED.
                        if (user != null){
                            m_User = user;

                            if (m_bLog) {
                                Log.i("userID", user.getId());
                                Log.i("userName", user.getName());
                                // Objects.toString with a default turns a missing property into an
                                // empty string, so a birthday the user did not share is logged as
                                // empty.
                                Log.i("userBirth", Objects.toString(user.getProperty("birthday"), ""));
                                Log.i("userSex", Objects.toString(user.getProperty("gender"), ""));
                                Log.i("userEmail", Objects.toString(user.getProperty("email"), ""));
                            }

                            /*  ---------------------------------- Joint GS   -------------------- */
                            m_intent = new Intent();
                            // The caller must read the keys userID, userName, userBirth, userSex
                            // and userEmail; birthday, gender and email fall back to an empty
                            // string when the profile lacks them.
                            m_intent.putExtra("userID", m_User.getId());
                            m_intent.putExtra("userName", m_User.getName());
                            m_intent.putExtra("userBirth", Objects.toString(m_User.getProperty("birthday"), ""));
                            m_intent.putExtra("userSex", Objects.toString(m_User.getProperty("gender"), ""));
                            m_intent.putExtra("userEmail", Objects.toString(m_User.getProperty("email"), ""));

                            if (m_bLog) Log.i("回login", "isOpened，回Login");

                            // The result is set before finish() so that it is delivered to the
                            // caller.
                            setResult(RESULT_OK, m_intent);
                            finish();
                        }
                        else {
                            // the request failed: back to Login as a cancelled sign-in
                            setResult(RESULT_CANCELED, m_intent);
                            finish();
                        }
                    }
                });

        // Sends the request asynchronously; this method returns at once and the activity stays
        // open until the callback finishes it.
        Request.executeBatchAsync(request);
    }

    /** 執行Facebook的登出。 */
    public void Session_Close(){
        // Logs out of Facebook and clears the stored token, so a later onCreate finds no open
        // session and shows the login again.
        this.closeSessionAndClearTokenInformation();
    }
}
