/*
 * Stand-in for the com.zenvitec image loader's load options (the loader is not in the tree): the
 * listener told when a load starts, succeeds or fails.
 */
package com.zenvitec.imageloader

class Options {
    var imageLoaderListener: ImageLoaderListener? = null

    interface ImageLoaderListener {
        fun onStart()

        fun onSuccess()

        fun onError(e: Exception)
    }
}

fun imageLoaderOptions(block: Options.() -> Unit): Options = Options().apply(block)
