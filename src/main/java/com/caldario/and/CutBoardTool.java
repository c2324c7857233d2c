/*
 * Copies plain text to the system clipboard and reads text back from it, using the
 * ClipboardManager of the activity held by ActManager.
 */
package com.caldario.and;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CutBoardTool
{

	/**
	 * Looked up lazily by whichever method runs first and reused afterwards.
	 */
	private static ClipboardManager clipboard ;
	public static void copyTextToClipboard(String strCopy)
	{
		if(clipboard == null)
			clipboard = (ClipboardManager) ActManager.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null && strCopy != null)
		{
			// The clip label is fixed, and a null string is ignored without error.
			ClipData myClip = ClipData.newPlainText("data",strCopy);
			clipboard.setPrimaryClip(myClip);
		}
	}
	public static String getTextClipboard()
	{
		if(clipboard == null)
			clipboard = (ClipboardManager) ActManager.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null && clipboard.hasPrimaryClip())
		{
			ClipData cdata = clipboard.getPrimaryClip();
			if(cdata.getItemCount()>0)
			{
				CharSequence text = cdata.getItemAt(0).getText();
				if(text != null)
					return text.toString();
			}
		}
		// An empty string stands for no clip, an empty clip or a first item without text, so
		// callers cannot tell these cases apart.
		return "";
	}
}
