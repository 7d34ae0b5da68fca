/*
 * Turns a board response model into arrays a game screen can use: a letter grid, the word texts
 * and ids, and the start and end cell of each word. All the work happens once, in the constructor
 * through analyzeData, and the getters then hand out the filled fields. Word cells are found by
 * matching the word ids listed on each letter against the model's word ids. Constructing it also
 * writes the board id through Utils.editor under the key boardId.
 */
package com.jalsafen.wordsearch.aphone.helper;

import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.Board;
import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.GetBoardCallModel;
import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.Letters;
import com.jalsafen.wordsearch.aphone.models.GetBoardCallModel.Words;
import com.jalsafen.wordsearch.aphone.utils.Utils;

import java.util.List;

public class ProcessBoardData {

    /**
     * Cell coordinates for each word, indexed like wordId; a row is the board's 1-based row number
     * minus one.
     */
    private int[] rStart;
    private int[] cStart;
    private int[] rEnd;
    private int[] cEnd;
    private String[] WordList;
    private GetBoardCallModel getBoardCallModel;
    private String[][] grid;
    private String[] wordId;
    private int time;
    private String boardId;
    /**
     * Number of board rows, used for both sides of the square grid, so no row may hold more
     * letters than this.
     */
    private int gridsize;

    public ProcessBoardData(GetBoardCallModel getBoardCallModel) {
        this.getBoardCallModel = getBoardCallModel;
        analyzeData(getBoardCallModel);

    }

    private void analyzeData(GetBoardCallModel getBoardCallModel) {
        setGetBoardCallModel(getBoardCallModel);
        setTime(getBoardCallModel.getTime());
        setBoardId(getBoardCallModel.getId());
        boardId = getBoardCallModel.getId();
        Utils.editor.putString("boardId", boardId);
        Utils.editor.commit();
        int letterCount = 0;
        int wordCount = getBoardCallModel.getWords().size();
        WordList = new String[wordCount];
        wordId = new String[wordCount];
        // WordList and wordId are parallel: index i holds the text and id of the i-th model word,
        // and the coordinate arrays reuse that index.
        for (int i = 0; i < wordCount; i++) {
            WordList[i] = getBoardCallModel.getWords().get(i).getWord();
            wordId[i] = getBoardCallModel.getWords().get(i).getId();
        }
        gridsize = getBoardCallModel.getBoard().size();
        grid = new String[gridsize][gridsize];
        int[] letterIds = new int[gridsize * gridsize];
        int wordCounterArray[] = new int[wordCount];
        rStart = new int[wordCount];
        cStart = new int[wordCount];
        rEnd = new int[wordCount];
        cEnd = new int[wordCount];


        for (int row = 0; row < gridsize; row++) {
            int rowNumber = getBoardCallModel.getBoard().get(row).getRow();
            List<Letters> letters = getBoardCallModel.getBoard().get(row).getLetters();
            for (int col = 0; col < letters.size(); col++) {
                letterIds[letterCount] = letterCount;
                ++letterCount;
                // rowNumber, not the list position, picks the grid row, so rows may arrive in any
                // order but must be numbered 1 to gridsize.
                grid[rowNumber - 1][col] = letters.get(col).getLetter();
                if (letters.get(col).getWords() != null) {
                    for (int i = 0; i < letters.get(col).getWords().size(); i++) {
                        for (int j = 0; j < wordCount; j++) {
                            if (letters.get(col).getWords().get(i).equals(wordId[j])) {
                                // The first letter met marks the start, later ones move the end
                                if (wordCounterArray[j] == 0) {
                                    rStart[j] = rowNumber - 1;
                                    cStart[j] = col;
                                    wordCounterArray[j] = 1;
                                    break;
                                } else {
                                    // Example: a word at row 2, columns 1 to 3 gets start (1,1),
                                    // then columns 2 and 3 each overwrite the end, leaving (1,3).
                                    // The start is the first cell in scan order, not the word's
                                    // reading order, and a one-letter word keeps end (0,0).
                                    rEnd[j] = rowNumber - 1;
                                    cEnd[j] = col;
                                }
                            }
                        }
                    }
                }
            }


        }
    }

    public GetBoardCallModel getGetBoardCallModel() {
        return getBoardCallModel;
    }

    public void setGetBoardCallModel(GetBoardCallModel getBoardCallModel) {
        this.getBoardCallModel = getBoardCallModel;
    }

    /**
     * These getters return the fields themselves, so a caller's changes show in this object.
     */
    public String[][] getGrid() {
        return grid;
    }

    public String[] getWordList() {
        return WordList;
    }

    public String[] getWordId() {
        return wordId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public int[] getrStart() {
        return rStart;
    }

    public int[] getcStart() {
        return cStart;
    }

    public int[] getrEnd() {
        return rEnd;
    }

    public int[] getcEnd() {
        return cEnd;
    }

    public int getGridsize() {
        return gridsize;
    }
}
