package com.lanrivio.streetgamer.ui.listener;

/**
 * A screen that hosts a list fragment (BlackUserFragment keeps its host under this type).
 */
public interface FragmentListener {
}
