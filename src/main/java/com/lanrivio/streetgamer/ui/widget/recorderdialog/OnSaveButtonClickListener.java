package com.lanrivio.streetgamer.ui.widget.recorderdialog;

/**
 * Result of a MediaRecorderDialog: onSucceed with the recorded file's path when the user saves a
 * recording, onFailure when the dialog closes without one (cancelled, or the recorder failed).
 */
public interface OnSaveButtonClickListener {
    void onSucceed(String totalFilePath);

    void onFailure();
}
