package lab.ggoma.external.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.Arrays;

/**
 * Google account authentication for the YouTube scopes. execute() opens the account picker on the
 * activity (request code 1000); getUsername() fetches an OAuth token for the picked account off the
 * UI thread and opens Google's consent screen (request code 1001) when the account still has to
 * allow access; handleAuthorizeResult() takes the picker or consent result. The listener hears the
 * outcome on the UI thread.
 */
public class AuthGoogle {
    private static final String TAG = "GGOMA_" + AuthGoogle.class.getSimpleName();

    public interface AuthGoogleListener {
        void setAuthenticationSuccess(String accessToken, String accountName, String accoutPhotoPath);

        void setAuthenticationFailed(String errorString);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Activity mActivity;
    private String mAccountName;
    private AuthGoogleListener mListener;

    public void setActivity(Activity activity, String accountName) {
        mActivity = activity;
        mAccountName = accountName;
    }

    public void setGoogleAuthListener(AuthGoogleListener listener) {
        mListener = listener;
    }

    /**
     * Opens the account picker, with the stored account name preselected when the device has it.
     * The picked name comes back to the activity's onActivityResult under request code 1000.
     */
    public void execute() {
        GoogleAccountCredential credential = newCredential();
        credential.setSelectedAccountName(mAccountName);
        mActivity.startActivityForResult(credential.newChooseAccountIntent(), 1000);
    }

    /**
     * Fetches a token for the account on a worker thread and reports it with the account name.
     */
    public void getUsername(final String accountName) {
        mAccountName = accountName;
        final GoogleAccountCredential credential = newCredential();
        credential.setSelectedAccountName(accountName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = credential.getToken();
                    LogUtils.d(TAG, "token received for " + accountName);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.setAuthenticationSuccess(token, accountName, null);
                            }
                        }
                    });
                } catch (UserRecoverableAuthException e) {
                    // Google asks the user to allow access first; the consent result comes back
                    // under request code 1001 and is passed to handleAuthorizeResult.
                    mActivity.startActivityForResult(e.getIntent(), 1001);
                } catch (Exception e) {
                    notifyFailed(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Called with the picker's or consent screen's result code: after an allowed consent the
     * token is fetched again, any other result ends the attempt as failed.
     */
    public void handleAuthorizeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && mAccountName != null) {
            getUsername(mAccountName);
        } else {
            notifyFailed("authorization canceled");
        }
    }

    private GoogleAccountCredential newCredential() {
        return GoogleAccountCredential.usingOAuth2(mActivity.getApplicationContext(),
                Arrays.asList(StGamerConstants.GGOMA.YOUTUBE_SCOPES));
    }

    private void notifyFailed(final String errorString) {
        LogUtils.d(TAG, "authentication failed : " + errorString);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.setAuthenticationFailed(errorString);
                }
            }
        });
    }
}
