/*
 * Request body for posting a board. The caller fills the token, board, Rand value and product
 * identifier through setters, and Gson writes each one under its serialized key. Board nests a
 * list of Words, and each Words pairs an id with a word string, so the JSON takes the shape
 * board.words[] with id and word.
 */
package com.jalsafen.wordsearch.aphone.models.PostBoardCallModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostBoardsRequestModel {

	@SerializedName("access_token")
	private String mAccessToken;
	@SerializedName("board")
	private Board mBoard;
	/**
	 * The key is the capitalised Rand; as a primitive int it is always written, as 0 if never set.
	 */
	@SerializedName("Rand")
	private int mRand;
	@SerializedName("product_identifier")
	private String mProductIdentifier;

    public String getProductIdentifier() {
        return mProductIdentifier;
    }

    public void setProductIdentifier(String mProductIdentifier) {
        this.mProductIdentifier = mProductIdentifier;
    }

    public String getAccessToken() {
		return mAccessToken;
	}
	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
	public Board getBoard() {
		return mBoard;
	}
	public void setBoard(Board board) {
		mBoard = board;
	}
	public int getRand() {
		return mRand;
	}
	public void setRand(int rand) {
		mRand = rand;
	}

	public static class Board {

		/**
		 * With default Gson settings a null list is left out of the JSON, because nulls are
		 * skipped unless serializeNulls is set.
		 */
		@SerializedName("words")
		private List<Words> mWords;
		@SerializedName("id")
		private String mId;

		public List<Words> getWords() {
			return mWords;
		}
		public void setWords(List<Words> words) {
			mWords = words;
		}
		public String getId() {
			return mId;
		}
		public void setId(String id) {
			mId = id;
		}
	}
	public static class Words {

		@SerializedName("id")
		private String mId;
		@SerializedName("word")
		private String mWord;

		public String getId() {
			return mId;
		}
		public void setId(String id) {
			mId = id;
		}
		public String getWord() {
			return mWord;
		}
		public void setWord(String word) {
			mWord = word;
		}
	}
}
