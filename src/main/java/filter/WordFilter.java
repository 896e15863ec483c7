/*
 * Masks listed words in text with a chosen character. load builds a static trie once from a UTF-8
 * word list. filter removes English letters and remembers where each kept character sat, then
 * applyMask finds the longest trie matches in what remains and masks those characters at their
 * original positions. The result also carries the matched words joined by commas. load must have
 * run before filter, because matching walks from the static root.
 */
package filter;

import filter.result.FilterResult;
import filter.trie.TrieNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class WordFilter {
	
	/**
	 * Null until load creates it; after that it is never replaced, so the word list stays fixed
	 * for the life of the process.
	 */
	private static TrieNode root;
	
	private static FilterResult applyMask(FilterInput input, char mask) {
		final StringBuffer symbols = input.getSymbols();
		final ArrayList<Integer> positions = input.getPositions();
		final StringBuffer maskedBuilder = new StringBuffer(input.getText());
		final StringBuffer matchedBuilder = new StringBuffer();
		TrieNode parent = root;
		int i, j;
		TrieNode current;
		int max = 0;
		
		for (i = 0; i < symbols.length(); i = j + 1) {
			j = i;
			current = root;
			// Keeps walking past a word end to find the longest match: with words ab and abc,
			// symbols abcd mask a, b and c, and the search resumes at d.
			for (int k = i; k < symbols.length(); ++k) {
				current = current.getChild(symbols.charAt(k));
				if (current == null) {
					break;
				}
				
				if (current.isWordEnd() == true) {
					j = k;
					max = current.getWordLength();
				}
			}
			
			// Only matches of two or more symbols are masked, because j stays at i for a
			// one-symbol word; a start with no such match advances by one.
			if (j > i) {
				for (int k = i; k <= j; ++k) {
					// positions maps a symbol index back to its index in the text, so English
					// letters that lie inside a match stay unmasked.
					maskedBuilder.setCharAt(positions.get(k), mask);
				}
				
				if (matchedBuilder.length() > 0) {
					matchedBuilder.append(",");
				}
				matchedBuilder.append(symbols.substring(i, j + 1));
			}
			else {
				j = i;
			}
		}
		
		final FilterResult ret = new FilterResult();
		ret.setOriginalText(input.getText());
		ret.setMaskedText(maskedBuilder.toString());
		ret.setMatchedWords(matchedBuilder.toString());
		// max is the value on the last word-end node reached, which is 4 for every loaded word, or
		// 0 when no word end was reached.
		ret.setCount(max);
		return ret;
	}
	
	public static FilterResult filter(String text, char mask) {
		String character = null;
		final Pattern englishPattern = Pattern.compile("[a-zA-Z]+", Pattern.CASE_INSENSITIVE);
		final StringBuffer symbols = new StringBuffer();
		final ArrayList<Integer> positions = new ArrayList<Integer>();
		boolean isLetter = false;
		
		for (int i = 0; i < text.length(); ++i) {
			character = String.valueOf(text.charAt(i));
			// Each character is tested on its own, and ASCII letters are skipped so that matching
			// runs across them. Example: text 坏a蛋 gives symbols 坏蛋 and positions 0 and 2.
			isLetter = englishPattern.matcher(character).find();

			if (isLetter == false) {
				symbols.append(character);
				positions.add(i);
			}
		}

		FilterInput input = new FilterInput();
		input.setText(text);
		input.setSymbols(symbols);
		input.setPositions(positions);
		return applyMask(input, mask);
	}
	
	/**
	 * Build trie containing fucking words.
	 * @param ins Stream read fucking words.
	 */
	public static void load(InputStream ins) {
		// Runs only once: after a trie exists later calls do nothing, even if the earlier read
		// stopped partway on an I/O error.
		if (root == null && ins != null) {
			root = new TrieNode();
			try {
				final InputStreamReader inr = new InputStreamReader(ins, "UTF-8");
				final BufferedReader reader = new BufferedReader(inr);
				String word = null;

				// Each trimmed line is one word and is stored with the value 4; the stream is
				// closed in finally.
				while ((word = reader.readLine()) != null) {
					word = word.trim();
					addWord(word, 4);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Build trie containing fucking words.
	 * @param word A fucking word.
	 * @param length Value stored on the node that ends the word.
	 */
	private static void addWord(String word, int length){
		TrieNode parent = root;

		for (int i = 0; i < word.length(); i++){
			parent = parent.getOrCreateChild(word.charAt(i));
		}

		parent.markWordEnd(true);
		parent.setWordLength(length);
	}
	
	public static boolean isLoaded() {
		return (root != null);
	}
	
	private static final class FilterInput {
		private String text;
		private StringBuffer symbols;
		private ArrayList<Integer> positions;
		
		public FilterInput() {
			
		}
		
		public final String getText() {
			return text;
		}
		
		public final void setText(String text) {
			this.text = text;
		}
		
		public final void setSymbols(StringBuffer symbols) {
			this.symbols = symbols;
		}
		
		public final void setPositions(ArrayList<Integer> positions) {
			this.positions = positions;
		}
		
		public final StringBuffer getSymbols() {
			return symbols;
		}

		public final ArrayList<Integer> getPositions() {
			return positions;
		}
	}
}
