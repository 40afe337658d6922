/*
 * Turns the exception of a finished Firebase sign-in task into a message string for the user. Auth
 * exceptions are matched by error code to fixed Korean messages. Any other exception falls back to
 * its own message or its cause's message. An empty string comes back when nothing matches or the
 * lookup fails.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthException;

public class FirebaseExceptionUtils {
    private final static String TAG = "FirebaseExceptionUtils";

    /**
     * Only the task's exception is read. A task with no exception goes to the fallback branch
     * below, which then returns an empty string.
     */
    public static String getMessage(Context context, Task<AuthResult> task) {
        if(task.getException() instanceof FirebaseAuthException) {
            String error = ((FirebaseAuthException)task.getException()).getErrorCode();
            // Starts empty, so an auth error code outside the sixteen cases below returns an empty
            // string.
            String message = "";
            // Matching is on the exact code string, so any code spelled differently falls through
            // to the empty default.
            switch (error) {
                case "ERROR_INVALID_CUSTOM_TOKEN":
                    message = "사용자 정의 토큰 형식이 잘못되었습니다. 문서를 확인하십시오.";
                    break;

                case "ERROR_CUSTOM_TOKEN_MISMATCH":
                    message = "맞춤 토큰이 다른 잠재 고객과 일치합니다.";
                    break;

                case "ERROR_INVALID_CREDENTIAL":
                    message = "제공된 인증 자격 증명의 형식이 잘못되었거나 만료되었습니다.";
                    break;

                case "ERROR_INVALID_EMAIL":
                    message = "이메일 주소 형식이 잘못되었습니다.";
                    break;

                case "ERROR_WRONG_PASSWORD":
                    message = "암호가 유효하지 않거나 사용자가 암호를 가지고 있지 않습니다.";
                    break;

                case "ERROR_USER_MISMATCH":
                    message = "제공된 자격 증명이 이전에 로그인 한 사용자와 일치하지 않습니다.";
                    break;

                case "ERROR_REQUIRES_RECENT_LOGIN":
                    message = "이 작업은 민감하므로 최근 인증이 필요합니다.이 요청을 다시 시도하기 전에 다시 로그인하십시오.";
                    break;

                case  "ERROR_USER_DISABLED":
                    message = "관리자가 사용자 계정을 비활성화했습니다.";
                    break;

                case "ERROR_INVALID_USER_TOKEN":
                    message = "사용자의 신임장은 더 이상 유효하지 않으므로 사용자는 다시 로그인해야합니다.";
                    break;

                case "ERROR_USER_TOKEN_EXPIRED":
                    message = "사용자의 신임 정보가 더 이상 유효하지 않으므로 사용자는 다시 로그인해야합니다.";
                    break;

                case "ERROR_USER_NOT_FOUND":
                    message = "이 식별자에 해당하는 사용자 레코드가 없습니다. 사용자가 삭제되었을 수 있습니다.";
                    break;

                case "ERROR_OPERATION_NOT_ALLOWED":
                    message = "이 작업은 허용되지 않습니다. 콘솔에서이 서비스를 활성화해야합니다.";
                    break;

                case "ERROR_WEAK_PASSWORD":
                    message = "주어진 비밀번호가 유효하지 않습니다.";
                    break;

                case "ERROR_EMAIL_ALREADY_IN_USE":
                    message = "이메일 주소는 이미 다른 계정에서 사용 중입니다.";
                    break;

                case "ERROR_CREDENTIAL_ALREADY_IN_USE":
                    message = "이 신임장은 이미 다른 사용자 계정과 연관되어 있습니다.";
                    break;

                case "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL":
                    message = "동일한 전자 메일 주소이지만 로그인 자격 증명이 다른 계정이 이미 있습니다.이 전자 메일 주소와 연결된 공급자를 사용하여 로그인하십시오.";
                    break;
            }
            return message;
        }
        else {
            try {
                // Prefers the exception's own message. When that is null it reads the cause's
                // message, which may itself be null and is then returned as null. A null exception
                // or a null cause throws here instead and is handled by the catch.
                return task.getException() != null && task.getException().getMessage() != null ? task.getException().getMessage() : task.getException().getCause().getMessage();
            }
            catch (Exception e) {
                // The failure is only logged at debug level before the empty-string return below.
                LogUtils.d(TAG, e.toString());
            }
            return "";
        }
    }
}
