package com.galmeto.meshow.room.chat.txt2html;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import com.galmeto.meshow.room.chat.LinkClickListener;
import com.galmeto.meshow.room.chat.LinkSpan;

/**
 * Turns the room's system text (html with links) into chat text whose links go to the room's
 * link listener instead of a browser.
 */
public final class TextHtmlParser {

	public static CharSequence parse(String html, LinkClickListener listener) {
		Spanned spanned = Html.fromHtml(html == null ? "" : html);
		SpannableStringBuilder text = new SpannableStringBuilder(spanned);
		for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(url);
			int end = text.getSpanEnd(url);
			text.removeSpan(url);
			text.setSpan(new UrlLinkSpan(url.getURL(), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/**
	 * A link of the text: hands its target to the listener (type 1, a notice link).
	 */
	static final class UrlLinkSpan extends LinkSpan {
		final String url;
		final LinkClickListener listener;

		UrlLinkSpan(String url, LinkClickListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		public final void onClick(View widget) {
			super.onClick(widget);
			if (listener != null) {
				listener.onLinkClick(url, 1);
			}
		}
	}
}
