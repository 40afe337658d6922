/*
 * Stand-in for the com.zenvitec reward SDK's navigation command interface (the SDK's core is not in
 * the tree): a command that opens an SDK screen from where it was entered.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation;

import android.content.Context;

public interface NavigateCommand {
    void execute(Context context);

    void setEntryPoint(EntryPoint entryPoint);
}
