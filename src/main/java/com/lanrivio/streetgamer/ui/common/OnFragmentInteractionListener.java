package com.lanrivio.streetgamer.ui.common;

import android.content.Intent;

/**
 * Fragment에 ActivityResult (backpressed 포함)를 알려주기 위한 인터페이스
 */
public interface OnFragmentInteractionListener {
    /**
     * 백키 입력을 Fragment에 전달한다.
     */
    void backpressed();
    
    /**
     * Activity에서 Fragment로전달된 onActivityResult를 전달받는다.
     *
     * @param requestCode
     * @param resultcode
     * @param data
     */
    void activityResult(int requestCode, int resultcode, Intent data);
}
