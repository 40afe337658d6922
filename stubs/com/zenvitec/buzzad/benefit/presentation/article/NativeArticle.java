/*
 * Stand-in for the com.zenvitec reward SDK's news article (the SDK's core is not in the tree): the
 * type the feed's loaders pass along. The feed calls none of its members.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

public class NativeArticle {
}
