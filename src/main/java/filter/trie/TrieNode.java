/*
 * A trie node whose children are keyed by one-character strings. getOrCreateChild extends paths
 * while words are loaded, and getChild only looks up a character and returns null when it is
 * missing. The word-end flag and the stored number mark the node where a loaded word finishes.
 */
package filter.trie;

import java.util.HashMap;
import java.util.Map;

/**
 * Each node holds a map of its children keyed by character
 */
public final class TrieNode {

	private Map<String, TrieNode> children;
	
	private boolean wordEnd;
	
	private int wordLength;
	
	public TrieNode() {
		children = new HashMap<String, TrieNode>(0);
		wordEnd = false;
		wordLength = 0;
	}
	
	public final TrieNode getOrCreateChild(char ch) {
		String key = String.valueOf(ch);
		TrieNode ret = children.get(key);
		if (ret == null){
			ret = new TrieNode();
			children.put(key, ret);
		}
		return ret;
	}
	
	public final void setWordLength(int length) {
		wordLength = length;
	}
	
	public final void markWordEnd(boolean b) {
		wordEnd = true;
	}

	public final boolean isWordEnd() {
		return wordEnd;
	}
	
	public final int getWordLength() {
		return wordLength;
	}
	
	public final TrieNode getChild(char ch){
		String key = String.valueOf(ch);
		return children.get(key);
	}
}
