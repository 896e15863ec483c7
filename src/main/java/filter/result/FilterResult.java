package filter.result;

/**
 * maskedText keeps the original length because masking replaces characters one for one.
 * matchedWords holds only the non-letter symbols that matched.
 */
public final class FilterResult {

	/**
	 * Mask result operated by word-filter which is same to original text's length
	 */
	private String maskedText;
	
	/**
	 * Original text
	 */
	private String originalText;
	
	/**
	 * Matched words by word-filter
	 */
	private String matchedWords;
	
	/**
	 * Value stored on the last matched word
	 */
	private Integer count;
	
	public final String getMatchedWords() {
		return matchedWords;
	}
	
	/**
	 * count is the value stored on the trie node, not a number of matches.
	 */
	public final void setCount(Integer count) {
		this.count = count;
	}

	public final void setMatchedWords(String matchedWords) {
		this.matchedWords = matchedWords;
	}

	public final String getMaskedText() {
		return maskedText;
	}

	public final void setMaskedText(String maskedText) {
		this.maskedText = maskedText;
	}
	
	public final void setOriginalText(String originalText) {
		this.originalText = originalText;
	}
}
