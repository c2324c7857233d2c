/*
 * State of the in-game web view: isopen is true while one is open, and Back is then left to it.
 */
package com.caldario.and;

public class WebViewerOnGame {
	public static boolean isopen = false;
}
