package filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import filter.result.FilterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WordFilterTest {

    @Test
    public void dictionaryWordIsMaskedAcrossLettersAndSingleSymbolsStay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the screens load the dictionary the same way, once, before the first filter
        WordFilter.load(context.getAssets().open("kktv/words.dict"));
        assertTrue(WordFilter.isLoaded());

        // letters between the symbols do not break a match, and are never masked
        FilterResult result = WordFilter.filter("I am 管a理b员 here", '*');
        assertEquals("I am *a*b* here", result.getMaskedText());
        assertEquals("管理员", result.getMatchedWords());

        // two words are joined with ","; a clean name matches nothing
        assertEquals("客服,官方", WordFilter.filter("客服x官方", '*').getMatchedWords());
        FilterResult clean = WordFilter.filter("Lily 小明", '*');
        assertEquals("", clean.getMatchedWords());
        assertEquals("Lily 小明", clean.getMaskedText());
    }
}
